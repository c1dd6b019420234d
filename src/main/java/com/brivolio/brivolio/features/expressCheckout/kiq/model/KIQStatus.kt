/*
 * Enumerates eight KIQ status values, such as Verified, Expired and TryAgain.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model

enum class KIQStatus {
    TooManyWrongAnswers,
    Verified,
    Expired,
    Failed,
    Error,
    DidNotSupplyAnswers,
    NoQuestionsToAsk,
    TryAgain
}
