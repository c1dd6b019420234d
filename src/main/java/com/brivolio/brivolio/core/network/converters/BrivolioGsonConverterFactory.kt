/*
 * Builds a Retrofit Gson converter that reads Joda DateTime, PhxDateTime and PhxDate with custom
 * deserializers and writes PhxDate with a custom serializer. The property getter runs on every
 * access, so each read creates a new Gson and a new factory.
 */
package com.brivolio.brivolio.core.network.converters

import com.brivolio.brivolio.core.utilities.DateTimeDeserializer
import com.brivolio.brivolio.core.utilities.PhxDate
import com.brivolio.brivolio.core.utilities.PhxDateDeserializer
import com.brivolio.brivolio.core.utilities.PhxDateSerializer
import com.brivolio.brivolio.core.utilities.PhxDateTime
import com.brivolio.brivolio.core.utilities.PhxDateTimeDeserializer
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import retrofit2.converter.gson.GsonConverterFactory

object BrivolioGsonConverterFactory {
    val converterFactory: GsonConverterFactory get() {
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())

        gsonBuilder.registerTypeAdapter(PhxDateTime::class.java, PhxDateTimeDeserializer())
        gsonBuilder.registerTypeAdapter(PhxDate::class.java, PhxDateDeserializer())
        gsonBuilder.registerTypeAdapter(PhxDate::class.java, PhxDateSerializer())

        val gson = gsonBuilder.create()

        return GsonConverterFactory.create(gson)
    }
}
