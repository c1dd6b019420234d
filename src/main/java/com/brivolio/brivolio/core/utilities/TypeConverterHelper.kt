package com.brivolio.brivolio.core.utilities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Converts a string to object
 */
inline fun <reified T> fromJson(value: String?): T? = value?.let { Gson().fromJson<T>(it, object : TypeToken<T>() {}.type) }

/**
 * converts an object to string.
 */
inline fun <reified T> toJson(value: T?): String? = value?.let { Gson().toJson(value, object : TypeToken<T>() {}.type) }
