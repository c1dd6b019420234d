/*
 * Defines three colors; Gson maps the serialized names "0", "1" and "2" to these constants, not
 * the value field.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName

enum class Color(val value: Int){
    @SerializedName("0")
    RED(0),
    @SerializedName("1")
    BLUE(1),
    @SerializedName("2")
    YELLOW(2)
}
