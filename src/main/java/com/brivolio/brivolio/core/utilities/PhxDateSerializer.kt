package com.brivolio.brivolio.core.utilities

import com.brivolio.brivolio.core.extensions.toApiLoanFormat
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Responsible for re-formatting the Json element to the expected phoenix format
 */
class PhxDateSerializer : JsonSerializer<PhxDate> {
    private val TAG = javaClass.simpleName

    override fun serialize(src: PhxDate?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        var serializeString: String? = null
        // With a null source or date, JSON null is written.
        src?.phxDate?.let {
            serializeString = it.toApiLoanFormat()
        }
        return serializeString?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
    }
}
