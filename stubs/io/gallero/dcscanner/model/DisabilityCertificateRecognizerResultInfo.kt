// Stand-in for the scanning SDK's disability certificate result (outside code that can't be had).
package io.gallero.dcscanner.model

class DisabilityCertificateRecognizerResultInfo
