/*
 * Bundles a request code, result code and optional Intent as one result value.
 */
package com.brivolio.brivolio.core.dataHolder

import android.content.Intent

class NavBackStackResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent? = null)
