/*
 * Lists document categories, each tied to a lowercase type string, with a lookup from that string
 * and a localized display name. Display names come from a string array resource indexed by the
 * constant's ordinal, so the array must list its entries in the same order as the constants here.
 * The array is cached and reloaded only when the context's locale changes.
 */
package io.gallero.sdk.entity

import android.content.Context
import io.gallero.sdk.common.R
import java.util.Locale

enum class DocumentType(val mimeType: String) {
    ACADEMIA("academia"),
    ACCOUNTING("accounting"),
    APPLICATION("application"),
    BUSINESS_CARD("businesscard"),
    CASE_FILE("casefile"),
    CERTIFICATE("certificate"),
    CONFIRMATION("confirmation"),
    CONTRACT("contract"),
    DELIVERY_NOTE("deliverynote"),
    DISCOUNT("discount"),
    FORM("form"),
    HEALTH("health"),
    HOME("home"),
    INFO("info"),
    INVOICE("invoice"),
    MANUAL("manual"),
    OFFER("offer"),
    ORDER("order"),
    PAYMENT_REMINDER("paymentreminder"),
    PAY_SLIP("payslip"),
    POLICY("policy"),
    POWER_OFF_ATTORNEY("powerofattorney"),
    PRESS_RELEASE("pressrelease"),
    RECEIPT("receipt"),
    REPORT("report"),
    STATEMENT("statement"),
    STUDIES("studies"),
    TAC("tac"), // terms and conditions
    TAX("tax"),
    TERMINATION("termination"),
    TICKET("ticket"),
    UNKNOWN("unknown"),
    WILL("will");

    companion object {

        /**
         * Built once from every constant when the companion initializes; all type strings differ,
         * so no entry overwrites another.
         */
        private val mimeTypeToDocType = HashMap<String, DocumentType>().apply {
            values().forEach {
                put(it.mimeType, it)
            }
        }

        /**
         * Shared cache: the locale the array was last loaded for and its entries. The initial null
         * locale forces a load on the first call.
         */
        private var currentLocale: Locale? = null
        private var displayNames: List<String> = listOf()

        private fun getDisplayNames(context: Context): List<String> {
            val locale = context.resources.configuration.locale
            // Locales are compared with equals, so switching the device language makes the next
            // call reload the localized array.
            if (locale != currentLocale) {
                currentLocale = locale
                displayNames = context.resources.getStringArray(R.array.document_types).toList()
                return displayNames
            } else {
                return displayNames
            }
        }

        /** Maps the given mimeType to the supported doc type.
         *  Returns DocumentType.UNKNOWN if mimetype is unknown.
         *  @see DocumentType.mimeType
         */
        @JvmStatic
        fun getByMimeType(mimeType: String): DocumentType {
            // The match is exact and case-sensitive: "invoice" gives INVOICE, while "Invoice" or
            // an empty string gives UNKNOWN.
            return mimeTypeToDocType[mimeType] ?: DocumentType.UNKNOWN
        }
    }

    /**
     * Returns localized doc type name for given context.
     */
    fun getDisplayName(context: Context): String {
        // INVOICE has ordinal 14, so it shows the fifteenth array entry; an array shorter than the
        // constant list throws here for the later constants.
        return getDisplayNames(context)[ordinal]
    }
}
