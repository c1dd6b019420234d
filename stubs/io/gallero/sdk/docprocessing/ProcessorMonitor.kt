// Stand-in for the scanning SDK's processing monitor interface (outside code that can't be had):
// told of each object once it has been processed.
package io.gallero.sdk.docprocessing

interface ProcessorMonitor<T> {
    fun onProcessed(objectToProcess: T)
}
