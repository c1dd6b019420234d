/*
 * Implements GalleroInfoInterface over the SharedPreferences it is given, which nothing here reads
 * or writes.
 */
package com.brivolio.brivolio.features.gallero

import android.content.SharedPreferences

class GalleroInfoManager(val cache: SharedPreferences) : GalleroInfoInterface
