/*
 * Soft-pull credit reply that turns its free-form action string into a SoftPullAction and reports
 * any string it cannot match.
 */
package com.brivolio.brivolio.features.explore.finance.model

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

data class SoftPullCreditResponse(
    val addressVerificationFailed: Boolean,
    val financePolicy: FinancePolicy?,
    val gotSoftPullData: Boolean,
    val informationalMessages: String?,
    val isNewAccount: Boolean,
    val userId: String,
    val action: String,
    val canContinueSoftPull: Boolean,
    val creditScore: Int,
    val hasAddressSuggestions: Boolean,
    val hasUnexpectedError: Boolean,
    val validationFailed: Boolean,
    val validationMessages: String?
) {
    // Maps the raw action string to a SoftPullAction, reporting values that are not recognised
    @JvmName("getSoftPullAction")
    fun getAction(): SoftPullAction {
        // Names match case-insensitively, so "requiressn" gives RequireSSN and anything else gives
        // UNKNOWN; the JvmName avoids a JVM clash with the action property's getAction getter.
        val action = SoftPullAction.values().firstOrNull {
            it.name.equals(this.action, ignoreCase = true)
        } ?: SoftPullAction.UNKNOWN

        // A literal "unknown" action also lands here and is reported.
        if (action == SoftPullAction.UNKNOWN) {
            Log.w("CreditStatusResponse", "This is an unsupported action: ${this.action}")
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("CreditStatusResponse: This is an unsupported action: ${this.action}"))
        }

        return action
    }
}
