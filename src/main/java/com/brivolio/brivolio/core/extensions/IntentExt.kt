package com.brivolio.brivolio.core.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.brivolio.brivolio.R

/**
 * Extension function to check if the intent is for native order placed.
 */
fun Intent.isForNativeOrderPlaced(context: Context) =
        context.getString(R.string.custom_url_scheme) == data?.scheme &&
                context.getString(R.string.url_host_order_placed) == data?.host

/**
 * Extension function to check if the implicit intent is handled by local device.
 */
fun Intent.isIntentActivityAvailable(context: Context) =
        !context.packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY).isNullOrEmpty()
