// Stand-in for the scanning SDK's missing OCR language error (outside code that can't be had).
package io.gallero.sdk.ocr

class LanguageNotFoundException(message: String) : RuntimeException(message)
