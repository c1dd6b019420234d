// Stand-in for the scanning SDK's health insurance card validation type (outside code that can't be
// had).
package io.gallero.hicscanner

enum class HealthInsuranceCardValidationType {
    ValidationAutoSupported
}
