/*
 * Holds the finance part of a search filter: a down payment and a monthly payment, each paired
 * with a flag named for a manual change. All four fields are nullable, and equality, hashing and
 * printing cover every one of them.
 */
package com.brivolio.brivolio.features.filters.subFilters.models

data class SearchFilterFinance(
        val downPayment: Int?,
        val isDownPaymentManualChange: Boolean?,
        val monthlyPayment: Int?,
        val isMonthlyPaymentManualChange: Boolean?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchFilterFinance) return false

        if (downPayment != other.downPayment) return false
        if (isDownPaymentManualChange != other.isDownPaymentManualChange) return false
        if (monthlyPayment != other.monthlyPayment) return false
        if (isMonthlyPaymentManualChange != other.isMonthlyPaymentManualChange) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the four fields in declaration order with multiplier 31 and counts null as 0. For
        // example, all null gives 0, and downPayment 1000 with the rest null gives 1000 times
        // 29791.
        var result = downPayment?.hashCode() ?: 0
        result = 31 * result + (isDownPaymentManualChange?.hashCode() ?: 0)
        result = 31 * result + (monthlyPayment?.hashCode() ?: 0)
        result = 31 * result + (isMonthlyPaymentManualChange?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchFilterFinance(downPayment=$downPayment, isDownPaymentManualChange=$isDownPaymentManualChange, monthlyPayment=$monthlyPayment, isMonthlyPaymentManualChange=$isMonthlyPaymentManualChange)"
    }
}
