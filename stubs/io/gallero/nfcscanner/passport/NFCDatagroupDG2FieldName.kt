// Stand-in for the scanning SDK's passport chip data group 2 field names (outside code that can't
// be had).
package io.gallero.nfcscanner.passport

enum class NFCDatagroupDG2FieldName {
    Unknown,
    NumberOfImages,
    Version,
    LengthOfRecord,
    NumberOfFacialImages,
    FacialRecordDataLength,
    NumberOfFeaturePoints,
    Gender,
    EyeColor,
    HairColor,
    FeatureMask,
    Expression,
    PoseAngle,
    PoseAngleUncertainty,
    FaceImageType,
    ImageDataType,
    ImageWidth,
    ImageHeight,
    ImageColorspace,
    SourceType,
    DeviceType,
    Quality
}
