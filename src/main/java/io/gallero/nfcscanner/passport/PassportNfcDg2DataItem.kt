/*
 * Pairs a data group 2 field name with its string value, mirroring the data group 1 item. A second
 * constructor takes the field as an integer code and turns it into the enum through a fixed table
 * covering codes 0 to 20.
 */
package io.gallero.nfcscanner.passport

import kotlin.jvm.JvmStatic

data class PassportNfcDg2DataItem(
    val key: NFCDatagroupDG2FieldName,
    val value: String) {

    /**
     * For example, (15, "480") gets the key ImageWidth; any code below 0 or above 20 becomes
     * Unknown instead of throwing.
     */
    constructor(keyInt: Int, value: String): this(fieldNameFromInt(keyInt), value)

    companion object {
        // Each code maps to exactly one field name, so reordering or renumbering this table
        // changes the key of every item built from an integer.
        @JvmStatic
        private fun fieldNameFromInt(value: Int): NFCDatagroupDG2FieldName {
            return when(value) {
                0 -> NFCDatagroupDG2FieldName.NumberOfImages
                1 -> NFCDatagroupDG2FieldName.Version
                2 -> NFCDatagroupDG2FieldName.LengthOfRecord
                3 -> NFCDatagroupDG2FieldName.NumberOfFacialImages
                4 -> NFCDatagroupDG2FieldName.FacialRecordDataLength
                5 -> NFCDatagroupDG2FieldName.NumberOfFeaturePoints
                6 -> NFCDatagroupDG2FieldName.Gender
                7 -> NFCDatagroupDG2FieldName.EyeColor
                8 -> NFCDatagroupDG2FieldName.HairColor
                9 -> NFCDatagroupDG2FieldName.FeatureMask
                10 -> NFCDatagroupDG2FieldName.Expression
                11 -> NFCDatagroupDG2FieldName.PoseAngle
                12 -> NFCDatagroupDG2FieldName.PoseAngleUncertainty
                13 -> NFCDatagroupDG2FieldName.FaceImageType
                14 -> NFCDatagroupDG2FieldName.ImageDataType
                15 -> NFCDatagroupDG2FieldName.ImageWidth
                16 -> NFCDatagroupDG2FieldName.ImageHeight
                17 -> NFCDatagroupDG2FieldName.ImageColorspace
                18 -> NFCDatagroupDG2FieldName.SourceType
                19 -> NFCDatagroupDG2FieldName.DeviceType
                // Quality is the highest mapped code, 20; adding a field means adding both its
                // code here and its enum constant.
                20 -> NFCDatagroupDG2FieldName.Quality
                else -> NFCDatagroupDG2FieldName.Unknown
            }
        }
    }

}
