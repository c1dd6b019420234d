/*
 * Gson adapter that parses ISO date-time strings into a PhxDateTime expressed in the MST zone. Any
 * parse failure is logged and leaves the date null rather than failing deserialization.
 */
package com.brivolio.brivolio.core.utilities

import android.util.Log

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * Responsible for converting webapi date strings into joda time objects.
 */
class PhxDateTimeDeserializer : JsonDeserializer<PhxDateTime?> {
    private val TAG = javaClass.simpleName

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PhxDateTime {
        val phxDateTime = PhxDateTime()
        val formatter = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.forID("MST"))

        try {
            // Strips the Z from midnight UTC values so they parse as midnight MST; if the Z were
            // kept, the value would become 17:00 the previous day in MST.
            val dateStr = if (json.asString.endsWith("T00:00:00Z"))
                json.asString.removeSuffix("Z")
            else
                json.asString
            phxDateTime.phxDateTime = DateTime.parse(dateStr, formatter)
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
            phxDateTime.phxDateTime = null
        }
        return phxDateTime
    }
}
