/*
 * Looks up string and color values by Android resource ID.
 */
package com.brivolio.brivolio.core.utilities

interface ResourceHandlerInterface {
    fun getString(stringResource: Int): String
    fun getColor(colorResource: Int) :Int
}
