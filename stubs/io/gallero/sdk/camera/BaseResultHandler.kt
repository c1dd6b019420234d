// Stand-in for the scanning SDK's result handler interface (outside code that can't be had): what a
// frame handler hands each result to; true means the result was consumed.
package io.gallero.sdk.camera

interface BaseResultHandler<T, E> {
    fun handle(result: FrameHandlerResult<T, E>): Boolean
}
