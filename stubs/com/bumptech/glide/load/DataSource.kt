// Stand-in for Glide's DataSource (the Glide library is not served here): where a loaded image
// came from.
package com.bumptech.glide.load

/**
 * Only two values, unlike Glide's DataSource, which also names its disk and memory caches.
 */
enum class DataSource { LOCAL, REMOTE }
