/*
 * Pairs a data group 1 field name with its string value. A second constructor takes the field as
 * an integer code and turns it into the enum through a fixed table in the companion.
 */
package io.gallero.nfcscanner.passport

import kotlin.jvm.JvmStatic

data class PassportNfcDg1DataItem(
        val key: NFCDatagroupDG1FieldName,
        val value: String) {

    /**
     * For example, (2, "X") gets the key DocumentNumber; a code outside 0 to 14, including a
     * negative one, becomes Unknown instead of throwing.
     */
    constructor(keyInt: Int, value: String): this(fieldNameFromInt(keyInt), value)

    companion object {
        // Each code from 0 to 14 maps to exactly one field name, so reordering this table changes
        // the key of every item built from an integer.
        @JvmStatic
        private fun fieldNameFromInt(value: Int): NFCDatagroupDG1FieldName {
            return when(value) {
                0 -> NFCDatagroupDG1FieldName.DocumentType
                1 -> NFCDatagroupDG1FieldName.IssuingStateOrOrganization
                2 -> NFCDatagroupDG1FieldName.DocumentNumber
                3 -> NFCDatagroupDG1FieldName.CheckDigitDocNumber
                4 -> NFCDatagroupDG1FieldName.OptionalData
                5 -> NFCDatagroupDG1FieldName.OptionalData2
                6 -> NFCDatagroupDG1FieldName.DateOfBirth6Digit
                7 -> NFCDatagroupDG1FieldName.CheckDigitDateOfBirth
                8 -> NFCDatagroupDG1FieldName.Sex
                9 -> NFCDatagroupDG1FieldName.DateOfExpiry
                10 -> NFCDatagroupDG1FieldName.CheckDigitExpiryDate
                11 -> NFCDatagroupDG1FieldName.Nationality
                12 -> NFCDatagroupDG1FieldName.CheckDigitComposite
                13 -> NFCDatagroupDG1FieldName.NameOfDocumentHolder
                14 -> NFCDatagroupDG1FieldName.CheckDigitOptionalData
                else -> NFCDatagroupDG1FieldName.Unknown
            }
        }
    }

}
