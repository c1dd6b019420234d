// Stand-in for the scanning SDK's passport chip data group 1 field names (outside code that can't
// be had).
package io.gallero.nfcscanner.passport

enum class NFCDatagroupDG1FieldName {
    Unknown,
    DocumentType,
    IssuingStateOrOrganization,
    DocumentNumber,
    CheckDigitDocNumber,
    OptionalData,
    OptionalData2,
    DateOfBirth6Digit,
    CheckDigitDateOfBirth,
    Sex,
    DateOfExpiry,
    CheckDigitExpiryDate,
    Nationality,
    CheckDigitComposite,
    NameOfDocumentHolder,
    CheckDigitOptionalData
}
