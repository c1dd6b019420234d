/*
 * Lists the kinds of uploaded documents, each with an explicit integer id kept apart from its
 * position in the declaration.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

/**
 * @desc Represents the type of an uploaded document.
 */
enum class DocumentType (val id: Int) {
    DriversLicenseFront(0),
    DriversLicenseBack(1),
    DriversLicenseOther(2),
    Selfie(3),
    /**
     * Ids do not follow declaration order: PhotoId is fifth (ordinal 4) but has id 11, and
     * Residency (ordinal 5) has id 4, so code must read id, never ordinal.
     */
    PhotoId(11),
    Residency(4),
    UtilityBill1(41),
    UtilityBill2(42),
    LeaseOrMortgageAgreement(43),
    BillOfYourChoice1(44),
    BillOfYourChoice2(45),
    Income(5),
    PayStub1(51),
    PayStub2(52),
    BankStatement1(53),
    BankStatement2(54),
    BankStatement3(55),
    PastBankStatement(56),
    AwardLetter(57),
    Insurance(6),
    Unknown(7),
    Ownership(8),
    TitleFront(81),
    TitleBack(82),
    TenDayPayOff(83),
    Odometer(84),
    Registration(85)
}
