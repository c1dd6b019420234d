// Stand-in for the scanning SDK's image operation types (outside code that can't be had).
package io.gallero.sdk.process

enum class OperationType {
    CROP,
    FILTER,
    ROTATE,
    TUNE
}
