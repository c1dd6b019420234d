/*
 * Builds email and password patterns. A password must be 8 to 50 non-whitespace characters
 * containing a digit or listed symbol.
 */
package com.brivolio.brivolio.core.extensions

fun Regex.Companion.passwordRegex() = Regex(passwordRegexString())
fun Regex.Companion.emailRegex() = Regex(emailRegexString())

fun Regex.Companion.emailRegexString() = "^[_A-Za-z0-9-.+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z ]{2,})$"

fun Regex.Companion.passwordRegexString() = "^((?=.*[0-9])|(?=.*[!@#\$%^&*()]))\\S{8,50}$"
