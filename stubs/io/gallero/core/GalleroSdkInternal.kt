// Stand-in for the scanning SDK's marker of its internal API (outside code that can't be had).
package io.gallero.core

annotation class GalleroSdkInternal
