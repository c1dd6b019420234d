// Stand-in for the scanning SDK's Disposable (outside code that can't be had): something that holds
// native resources and frees them on dispose().
package io.gallero.sdk.dispose

interface Disposable {
    fun dispose()
}
