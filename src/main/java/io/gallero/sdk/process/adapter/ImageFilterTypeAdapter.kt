/*
 * Makes Gson store an ImageFilterType as its integer code in JSON and map an integer it reads back
 * to the type through getByCode.
 */
package io.gallero.sdk.process.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gallero.sdk.process.ImageFilterType

class ImageFilterTypeAdapter : TypeAdapter<ImageFilterType>() {
    override fun write(out: JsonWriter, imageFilterType: ImageFilterType) {
        out.value(imageFilterType.code)
    }

    override fun read(reader: JsonReader): ImageFilterType =
            ImageFilterType.getByCode(reader.nextInt())

}
