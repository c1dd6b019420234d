/*
 * Singleton that answers each key request by Base64-decoding a fixed embedded literal and turning
 * the bytes into a UTF-8 string. Every call decodes again with no caching, and the three methods
 * differ only in their literal.
 */
package com.brivolio.brivolio.core.cache

import android.util.Base64
import java.nio.charset.StandardCharsets

object GoogleApiKeysProvider : GoogleApiKeysInterface {

  override fun getGoogleGeocodeKey(): String {
    return String(Base64.decode("QUl6YVN5RF9JWGczdXA5VmtSOC1DWnY3VVdsS2JZVzVOTU1Zc1FJ", Base64.DEFAULT), StandardCharsets.UTF_8)
  }

  override fun getGoogleDirectionKey(): String {
    return String(Base64.decode("QUl6YVN5Ql91SUpyd2xJTjNFR3MwT1M3b0NLMnRMbDJMU0hycXBr", Base64.DEFAULT), StandardCharsets.UTF_8)
  }

  override fun getGoogleDistanceKey(): String {
    return String(Base64.decode("QUl6YVN5QWpEZjJuZERrcXRlUTZLa0tJX1RFTWhqVTFjSGFucjNj", Base64.DEFAULT), StandardCharsets.UTF_8)
  }

}
