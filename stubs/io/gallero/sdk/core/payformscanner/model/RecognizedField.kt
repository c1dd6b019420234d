// Stand-in for the scanning SDK's recognized pay form field (outside code that can't be had).
package io.gallero.sdk.core.payformscanner.model

class RecognizedField
