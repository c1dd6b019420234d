package com.brivolio.brivolio.features.expressCheckout.docUpload

import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.expressCheckout.EmployeeType
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Requirement
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.RequirementType
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationType
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

/** The verification options' rules (KIQViewModel in the verification scope, options from the server). */
class VerificationRulesTest : AppTest() {

    /**
     * A signed-in user is needed to load the options. The load is asynchronous, so the test waits
     * until the resource holder has a value.
     */
    private fun loaded(type: VerificationType): KIQViewModel {
        signIn()
        val model = ViewModelScopeProvider.provideScope(ViewModelScope.VERIFICATION).get<KIQViewModel>()
        model.getVerificationOptions(type)
        waitFor { model.verificationOptionsResourceHolder.value != null }
        return model
    }

    /**
     * One pair per answered section: the section's id and its single selected option's id.
     * single() throws if a section holds more or fewer than one option.
     */
    private fun KIQViewModel.answers(type: VerificationType) =
        getVerificationOAReqModel(type).selectedSections.map { it.id to it.selectedOptions.single().id }

    @Test
    fun anAnswerLeadsToItsNextSectionWithOnlyTheOfferedOptionsAndIsSentAsTheFullListsOption() {
        val model = loaded(VerificationType.INCOME)
        model.processSelectedAnswer(1, "salary")
        // After "salary", the pay-frequency section offers only biweekly and monthly.
        val next = model.getQuestionWithAvailableOptions()
        assertEquals("pay-frequency" to listOf("biweekly", "monthly"), next.id to next.options.map { it.id })

        model.processSelectedAnswer(1, "monthly")
        // Answers keep the order in which they were given.
        assertEquals(listOf("primary-source-of-income" to "salary", "pay-frequency" to "monthly"), model.answers(VerificationType.INCOME))
        assertEquals("income", model.getVerificationOAReqModel(VerificationType.INCOME).type)

        // going back clears every answer and returns to the first section; "all" offers every option
        model.handleBackPressed(0)
        assertEquals(emptyList<Pair<String, String>>(), model.answers(VerificationType.INCOME))
        // After the reset, "hourly" leads to a section that offers all three of its options.
        model.processSelectedAnswer(0, "hourly")
        assertEquals(3, model.getQuestionWithAvailableOptions().options.size)
        // The request is built before the employee type is read, which shows Hourly once it
        // exists.
        model.getVerificationOAReqModel(VerificationType.INCOME)
        assertEquals(EmployeeType.Hourly, model.getEmployeeType())
    }

    @Test
    fun backToTheSecondQuestionKeepsTheFirstAnswerAndAsksTheSecondAgain() {
        val model = loaded(VerificationType.INCOME)
        model.processSelectedAnswer(1, "salary")
        model.processSelectedAnswer(1, "monthly")

        // Going back to 1 keeps the first answer, drops the second, and asks pay-frequency again.
        model.handleBackPressed(1)
        assertEquals(listOf("primary-source-of-income" to "salary"), model.answers(VerificationType.INCOME))
        assertEquals("pay-frequency", model.getQuestionWithAvailableOptions().id)
    }

    @Test
    fun anAnswerWithoutANextSectionStaysAndAnUnknownSelectionIsIgnored() {
        val model = loaded(VerificationType.INCOME)
        // A first argument of -1 records nothing.
        model.processSelectedAnswer(-1, "salary")
        assertEquals(emptyList<Pair<String, String>>(), model.answers(VerificationType.INCOME))
        // "self-employed" has no following section. Its answer is recorded, but the first section
        // stays current.
        model.processSelectedAnswer(2, "self-employed")
        assertEquals("primary-source-of-income", model.getQuestionWithAvailableOptions().id)
        assertEquals(listOf("primary-source-of-income" to "self-employed"), model.answers(VerificationType.INCOME))
    }

    @Test
    fun addressAndOwnershipAreRequestedUnderTheirShortNamesAndAskedAfterIncome() {
        val model = loaded(VerificationType.ADDRESS_VERIFICATION)
        assertEquals("residency-document", model.getQuestionWithAvailableOptions().id)
        // OWNERSHIP is requested under the name "ownership".
        assertEquals("ownership", model.getAppropriateVerificationType(VerificationType.OWNERSHIP))

        fun requirement(key: String) = Requirement(key, RequirementType(requirementTypeKey = key))
        // Identity and driver license are left out. The rest come back as income, then odometer,
        // then residency, whatever order they arrived in.
        val ordered = model.getVerificationTypeRequirementsList(
            listOf("residency", "identity", "odometer", "income", "driverlicense").map { requirement(it) })
        assertEquals(listOf("income", "odometer", "residency"), ordered.map { it.requirementType.requirementTypeKey })
    }
}
