/*
 * A plain enum with no fields or methods; ordinals follow the listed order, with FiveMinute as 0.
 */
package com.brivolio.brivolio.features.expressCheckout

/**
 * The purchase-lock and question-timer notices the express checkout screens show in their tooltip
 * header: five minutes left on the questions, the purchase lock running out, and time expired.
 */
enum class NoticeType {
    FiveMinute,
    RunningOut,
    Expired
}
