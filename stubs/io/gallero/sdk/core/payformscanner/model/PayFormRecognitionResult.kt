// Stand-in for the scanning SDK's pay form result (outside code that can't be had): the fields the
// native recogniser found, none when it found nothing.
package io.gallero.sdk.core.payformscanner.model

class PayFormRecognitionResult(val recognizedFields: List<RecognizedField> = emptyList())
