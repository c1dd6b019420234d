/*
 * saveEmployeeType in EXCOInfoManager stores the constant's name, not its id.
 */
package com.brivolio.brivolio.features.expressCheckout

/**
 * How the customer is paid, as answered in the primary-source-of-income verification question;
 * id is that answer's option id. It decides which proof of income screens follow a pay stub.
 */
enum class EmployeeType(val id: String) {
    Hourly("hourly"),
    Salary("salary")
}
