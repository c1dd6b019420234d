/*
 * Holds an advocate's first name, image URL and phone number, read by Gson from snake_case JSON
 * keys.
 */
package com.brivolio.brivolio.features.tracker.model

import com.google.gson.annotations.SerializedName

data class AdvocateContact (
    @SerializedName("first_name")
    val firstName:String,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("phone")
    val phone: String
)
