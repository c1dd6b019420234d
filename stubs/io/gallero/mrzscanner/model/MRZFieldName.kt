// Stand-in for the scanning SDK's MRZ field names (outside code that can't be had).
package io.gallero.mrzscanner.model

enum class MRZFieldName {
    Unknown,
    DocumentCode,
    IssuingStateOrOrganization,
    DepartmentOfIssuance,
    FirstName,
    LastName,
    Nationality,
    DateOfBirth,
    Gender,
    DateOfExpiry,
    PersonalNumber,
    TravelDocType,
    Optional1,
    Optional2,
    DiscreetIssuingStateOrOrganization,
    KindOfDocument,
    PINCode,
    LanguageCode,
    VersionNumber
}
