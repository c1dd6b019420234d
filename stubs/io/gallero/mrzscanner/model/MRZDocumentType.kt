// Stand-in for the scanning SDK's MRZ document type (outside code that can't be had).
package io.gallero.mrzscanner.model

enum class MRZDocumentType {
    Undefined,
    Passport,
    TravelDocument,
    Visa,
    IDCard,
    SwissDriverLicense
}
