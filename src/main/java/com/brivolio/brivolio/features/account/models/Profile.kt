package com.brivolio.brivolio.features.account.models

import com.brivolio.brivolio.features.explore.finance.model.EmploymentStatus

/**
 * userId, ssn and isBrivolioFinancingEligible can be reassigned; ssn is left out wherever
 * ProfileExclusionStrategy is applied.
 */
data class Profile(
    val firstName: String?,
    val middleName: String?,
    val lastName: String?,
    val suffix: String?,
    val email: String?,
    var userId: String?,
    val annualIncome: Int?,
    val lastFourSsn: String?,
    val phoneNumber: String?,
    val dateOfBirth: String?,
    val address: Address?,
    var ssn: String?,
    var isBrivolioFinancingEligible: Boolean?,
    val employmentStatus: EmploymentStatus?
)
