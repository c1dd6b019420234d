/*
 * Saves and loads SharedPreferences entries. Int, Long, Float, Boolean and String use their native
 * setters, and any other type is stored as Gson JSON under the same key. Setters commit with apply
 * and remove the key on null. A key must be read with the same kind of type it was written with,
 * and JSON reads go through getGsonStoredObject.
 */
package com.brivolio.brivolio.core.extensions

import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

inline fun <reified T : Any> SharedPreferences.Editor.set(key: String, value: T?, gson: Gson) {
    if (value != null) {
        when (value) {
            is Int -> putInt(key, value).apply()
            is Long -> putLong(key, value).apply()
            is Float -> putFloat(key, value).apply()
            is Boolean -> putBoolean(key, value).apply()
            is String -> putString(key, value).apply()
            else -> putString(key, gson.toJson(value, T::class.java)).apply()
        }
    } else remove(key).apply()
}

inline fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T?, gson: Gson): T? = try {
    val returnValue = when {
        // A null defaultValue fails this cast, so a primitive read with no default falls to the
        // catch and yields null.
        T::class == Int::class -> getInt(key, defaultValue as Int)
        T::class == Long::class -> getLong(key, defaultValue as Long)
        T::class == Float::class -> getFloat(key, defaultValue as Float)
        T::class == Boolean::class -> getBoolean(key, defaultValue as Boolean)
        T::class == String::class -> getString(key, defaultValue as String)
        else -> {
            // The anonymous TypeToken keeps T's generic arguments, e.g. List<String>, which
            // T::class would lose.
            val gsonType = object: TypeToken<T>() {}.type
            getGsonStoredObject(key, gsonType, gson)
        }
    }
    returnValue as T
} catch (e: Exception) {
    // Any failure, including a stored value of another type, returns null rather than
    // defaultValue.
    null
}

inline fun <reified T : Any> SharedPreferences.Editor.set(key: String, value: T?) {
    if (value != null) {
        when (value) {
            is Int -> putInt(key, value).apply()
            is Long -> putLong(key, value).apply()
            is Float -> putFloat(key, value).apply()
            is Boolean -> putBoolean(key, value).apply()
            is String -> putString(key, value).apply()
            else -> putString(key, Gson().toJson(value, T::class.java)).apply()
        }
    } else remove(key).apply()
}

inline fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T?): T? = if (defaultValue != null) {
    // Branches on the default's runtime type, not on T; a non-null default of any other type logs
    // and returns null instead of decoding JSON.
    val returnValue = when (defaultValue) {
        is Int -> getInt(key, defaultValue)
        is Long -> getLong(key, defaultValue)
        is Float -> getFloat(key, defaultValue)
        is Boolean -> getBoolean(key, defaultValue)
        is String -> getString(key, defaultValue)
        else -> {
            Log.e("SharedPreferences", "returning null for key $key and value $defaultValue")
            null
        }
    }
    returnValue as T?
} else {
    // Only a null default reaches the JSON path, and unlike the Gson overload no exception is
    // caught here.
    val gsonType = object: TypeToken<T>() {}.type
    getGsonStoredObject(key, gsonType) as T?
}

fun SharedPreferences.getGsonStoredObject(key: String, typeOfSrc: Type, gson: Gson = Gson()): Any? {
    // An absent key gives null; the return inside let exits the function with the decoded value.
    return getString(key, null)?.let { return gson.fromJson(it, typeOfSrc) }
}

/**
 * Decodes against a raw Class, so generic arguments such as a List's element type are not known to
 * Gson.
 */
fun <T> SharedPreferences.getGsonStoredObject(key: String, classOfSrc: Class<T>): Any? {
    return getString(key, null)?.let { return Gson().fromJson(it, classOfSrc) }
}
