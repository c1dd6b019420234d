/*
 * Lists the dashboard steps with their string ids; Schedule's id equals the "schedule" literal
 * that CheckRequirementsActivity compares against.
 */
package com.brivolio.brivolio.features.expressCheckout

enum class DashBoardSteps(val id: String) {
    PersonalDetails("personal-details"),
    TradeIn("trade-in"),
    CashOrFinancing("cash-or-financing"),
    PickUpDelivery("pickup-delivery"),
    DownPayment("down-payment"),
    PaymentSchedule("payment-schedule"),
    FinalSteps("final-steps"),
    DocUpload("doc-upload"),
    Schedule("schedule")
}
