// Stand-in for Glide's GlideException (the Glide library is not served here): why a load failed.
package com.bumptech.glide.load.engine

class GlideException(message: String, cause: Throwable? = null) : Exception(message, cause)
