/*
 * Groups four finance policy numbers that both credit response types nest.
 */
package com.brivolio.brivolio.features.explore.finance.model

data class FinancePolicy(
    val minMinDown: Int,
    val startApr: Double,
    val maxTerm: Int,
    val maxPayment: Int
)
