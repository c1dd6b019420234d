/*
 * Gson deserializer for Joda DateTime. Strings are parsed as ISO 8601 in UTC, and numbers are read
 * as epoch milliseconds in the default zone. A non-primitive element throws from asJsonPrimitive.
 */
package com.brivolio.brivolio.core.utilities

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.lang.reflect.Type

class DateTimeDeserializer : JsonDeserializer<DateTime> {
    private val TAG = DateTimeDeserializer::class.java.simpleName

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime {

        return if (json.asJsonPrimitive.isString) {
            DateTime.parse(json.asString, ISODateTimeFormat.dateTimeParser().withZoneUTC())
        } else {
            DateTime(json.asLong)
        }
    }
}
