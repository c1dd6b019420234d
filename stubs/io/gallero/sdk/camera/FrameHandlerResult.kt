// Stand-in for the scanning SDK's frame handler result (outside code that can't be had): either the
// value a frame handler computed or the error (a refused licence) it met instead.
package io.gallero.sdk.camera

sealed class FrameHandlerResult<out T, out E> {
    class Success<out T, out E>(val value: T) : FrameHandlerResult<T, E>()

    class Failure<out T, out E>(val error: E) : FrameHandlerResult<T, E>()
}
