/*
 * Gson adapter that turns a JSON string into a PhxDate via the toDate extension. A null element
 * only logs and yields a PhxDate whose date is null, while a non-primitive element makes
 * asJsonPrimitive throw.
 */
package com.brivolio.brivolio.core.utilities

import android.util.Log

import com.brivolio.brivolio.core.extensions.toDate
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Responsible for converting the Json element into a Phoenix Date object
 */
class PhxDateDeserializer : JsonDeserializer<PhxDate> {
    private val TAG = javaClass.simpleName

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PhxDate {
        val phxDate = PhxDate()
        val primitive = json?.asJsonPrimitive
        primitive?.let {
            val dateStr = it.asString
            phxDate.phxDate = dateStr.toDate()
        } ?: Log.d(TAG, "json is not the correct date string type")
        return phxDate
    }
}
