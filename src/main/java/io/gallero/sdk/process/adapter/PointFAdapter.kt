/*
 * Makes Gson store a PointF as a two-element JSON array [x, y] and rebuild it from such an array,
 * reading each number as a double and narrowing it to float.
 */
package io.gallero.sdk.process.adapter

import android.graphics.PointF
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class PointFAdapter : TypeAdapter<PointF>() {
    override fun write(out: JsonWriter, point: PointF) {
        out.beginArray().value(point.x).value(point.y).endArray()
    }

    override fun read(reader: JsonReader): PointF {
        reader.beginArray()
        val point = PointF(reader.nextDouble().toFloat(), reader.nextDouble().toFloat())
        reader.endArray()
        return point
    }

}
