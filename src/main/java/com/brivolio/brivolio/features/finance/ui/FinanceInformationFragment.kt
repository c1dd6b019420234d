/*
 * Collects a person's name, address, contact details, birth date and income, plus employment
 * status when the view model enables pre-qualification attestation, and turns that form into a
 * Profile for a soft credit pull or for account creation. Entered values live in the views and are
 * read back through requireView() each time; the employmentStatus field is the only form value
 * kept outside them. Each watched field reports through onStateChanged, which re-runs
 * checkAllValid and enables or disables the submit button. Logged-in users submit straight to
 * getSoftPullCredit. Others may pass through a certification modal, whose RESULT_OK in
 * onActivityResult leads to showAccountCreate, which stores the profile on the shared view model.
 */
package com.brivolio.brivolio.features.finance.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.customViews.TermsBullet
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.customViews.userInput.InputFieldStateListener
import com.brivolio.brivolio.core.customViews.userInput.TermsAgreementView
import com.brivolio.brivolio.core.customViews.userInput.types.IncomeBehavior
import com.brivolio.brivolio.core.extensions.asCurrencyString
import com.brivolio.brivolio.core.extensions.currencyToDouble
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.core.extensions.isValid
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.setHint
import com.brivolio.brivolio.features.account.models.Address
import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.config.Modal
import com.brivolio.brivolio.features.config.ModalButton
import com.brivolio.brivolio.features.config.ModalContent
import com.brivolio.brivolio.features.config.ModalImage
import com.brivolio.brivolio.features.config.ModalText
import com.brivolio.brivolio.features.explore.finance.model.EmploymentStatus
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.modals.ModalContentType
import com.brivolio.brivolio.features.modals.ModalTextTypeFace
import com.brivolio.brivolio.features.modals.ModalType
import com.brivolio.brivolio.features.modals.StaticModalActivity
import com.brivolio.brivolio.features.modals.TextAlignment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable
import java.util.Locale

import kotlin.math.roundToInt

import org.koin.android.ext.android.inject

/**
 * Acts as the InputFieldStateListener registered on each BrivolioEditText in onViewCreated, so
 * field state changes come back to this fragment.
 */
class FinanceInformationFragment : FragmentBase(), InputFieldStateListener {
    companion object {
        /**
         * Request code passed to startActivityForResult for both StaticModalActivity launches;
         * onActivityResult matches on it.
         */
        const val REQUEST_CODE_MODAL = 50
    }

    override val TAG = this::class.java.simpleName
    override var fragmentName = "Finance Information Fragment"
    /**
     * Injected through Koin. The financeViewModel below holds the profile, the attestation flag
     * and the showAccountCreate signal, which this fragment reads and writes.
     */
    private val appFootmark: AppFootmarkInterface by inject()
    private val authInfo: AuthInfoProviderInterface by inject()
    private val financeViewModel:  FinanceViewModel by inject()

    /**
     * Set from a saved profile or by a dropdown pick. It is the only form value kept outside the
     * views, and createProfileFromForm copies it only while attestation is enabled.
     */
    private var employmentStatus: EmploymentStatus? = null
    /**
     * Asked on every call rather than cached, so layout setup, validation and the submit path all
     * read the view model's current answer.
     */
    private fun isPreQualifyAttestationEnabled() = financeViewModel.isPreQualifyAttestationEnabled()
    /**
     * Rebuilt before each modal launch and then sent as a Serializable extra. Reading it before
     * either click handler has run throws, as with any unset lateinit property.
     */
    lateinit var modal: Modal

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.finance_information_fragment, container, false)
    }

    /**
     * Wires adapters and listeners first and hides the attestation-only views when that flag is
     * off. It then fills the form from a saved profile or from the logged-in names. Finally it
     * computes the submit button state once, so a prefilled valid form starts enabled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering the fragment here makes edits in these fields call onStateChanged. Middle
        // name is watched, but checkAllValid never requires it.
        requireView().findViewById<BrivolioEditText>(R.id.firstNameInputField).setInputFieldStateListener(this)
        requireView().findViewById<BrivolioEditText>(R.id.middleNameInputField).setInputFieldStateListener(this)
        requireView().findViewById<BrivolioEditText>(R.id.lastNameInputField).setInputFieldStateListener(this)

//        suffix field autocomplete
        val suffixesArray = resources.getStringArray(R.array.suffixes_list)
        // Suffix and state are dropdown text fields backed by string arrays, not BrivolioEditText,
        // so they get no state listener. The state field is checked instead by the TextWatcher in
        // setupClickListeners and by checkAllValid.
        val suffixField = view.findViewById<MaterialAutoCompleteTextView>(R.id.suffixInputField)
        val arrayAdapterSuffix = ArrayAdapter(requireContext(),
            R.layout.support_simple_spinner_dropdown_item, suffixesArray)
        suffixField.setAdapter(arrayAdapterSuffix)

        requireView().findViewById<BrivolioEditText>(R.id.addressInputField).setInputFieldStateListener(this)
        requireView().findViewById<BrivolioEditText>(R.id.cityInputField).setInputFieldStateListener(this)

//        state field autocomplete
        val stateArray = resources.getStringArray(R.array.states_list)
        val stateField = view.findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField)
        val arrayAdapterState = ArrayAdapter(requireContext(),
            R.layout.support_simple_spinner_dropdown_item, stateArray)
        stateField.setAdapter(arrayAdapterState)

        requireView().findViewById<BrivolioEditText>(R.id.zipInputField).setInputFieldStateListener(this)
        requireView().findViewById<BrivolioEditText>(R.id.phoneInputField).setInputFieldStateListener(this)
        requireView().findViewById<BrivolioEditText>(R.id.dateOfBirthInputField).setInputFieldStateListener(this)

//        employment status field auto-complete
        if (isPreQualifyAttestationEnabled()) {
            // This array's order has to match EmploymentStatus declaration order. A dropdown
            // position is turned into EmploymentStatus.values()[position], and a saved status is
            // shown by indexing this array with its ordinal.
            val employmentStatusArray = resources.getStringArray(R.array.employment_status_list)
            val employmentField = view.findViewById<MaterialAutoCompleteTextView>(R.id.employmentStatusInputField)
            val arrayAdapterEmployment = ArrayAdapter(requireContext(),
                R.layout.support_simple_spinner_dropdown_item, employmentStatusArray)
            employmentField.setAdapter(arrayAdapterEmployment)
        } else {
            // Without attestation, the employment field, the income adjustment button and the
            // footer text are hidden, and checkAllValid skips the employment check.
            val employmentStatusInputFieldLayout = view.findViewById<TextInputLayout>(R.id.employmentStatusInputFieldLayout)
            employmentStatusInputFieldLayout.visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.adjustmentCalculateText).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.attestationFooterText).visibility = View.GONE
        }

        // Its editTextBehavior is cast to IncomeBehavior wherever updateBehavior is called, so
        // this field must carry that behavior or the cast throws.
        requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setInputFieldStateListener(this)

        // Needs the view returned by onCreateView, since every listener setup goes through
        // requireView().
        setupClickListeners()

        // Guests get a Next label and no terms agreement view. checkAllValid also stops requiring
        // the terms checkbox for them.
        if (!isLoggedIn()) {
            requireView().findViewById<MaterialButton>(R.id.bGetTerms).text = getString(R.string.next)
            requireView().findViewById<TermsAgreementView>(R.id.informationTermsAgreementView).visibility = View.GONE
        }

        // A profile already on the view model, such as one stored by showAccountCreate, takes
        // precedence over the logged-in name defaults in the run branch.
        financeViewModel.profile?.let {
            employmentStatus = it.employmentStatus

            requireView().findViewById<BrivolioEditText>(R.id.firstNameInputField).setText(it.firstName)
            requireView().findViewById<BrivolioEditText>(R.id.middleNameInputField).setText(it.middleName)
            requireView().findViewById<BrivolioEditText>(R.id.lastNameInputField).setText(it.lastName)
            // Passing false as the filter argument sets the text without opening the dropdown's
            // suggestion list.
            suffixField.setText(it.suffix, false)
            requireView().findViewById<BrivolioEditText>(R.id.addressInputField).setText(it.address?.street)
            requireView().findViewById<BrivolioEditText>(R.id.cityInputField).setText(it.address?.city)
            stateField.setText(it.address?.state, false)
            requireView().findViewById<BrivolioEditText>(R.id.zipInputField).setText(it.address?.zip)
            requireView().findViewById<BrivolioEditText>(R.id.phoneInputField).setText(it.phoneNumber)
            requireView().findViewById<BrivolioEditText>(R.id.dateOfBirthInputField).setText(it.dateOfBirth)

            if (isPreQualifyAttestationEnabled() && it.employmentStatus != null) {
                // Shows the saved status by indexing the display array with its ordinal, then
                // applies the matching income behavior, hint and adjustment button visibility,
                // just as the dropdown click handler does.
                requireView().findViewById<MaterialAutoCompleteTextView>(R.id.employmentStatusInputField).setText(resources.getStringArray(R.array.employment_status_list)[it.employmentStatus.ordinal], false)
                updateBehavior(requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).editTextBehavior as IncomeBehavior, it.employmentStatus)
                requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setHint(getString(if (it.employmentStatus == EmploymentStatus.UNAFFECTED) R.string.annual_income else R.string.current_annual_income))
                requireView().findViewById<AppCompatButton>(R.id.adjustmentCalculateText).visibility = if (it.employmentStatus == EmploymentStatus.UNAFFECTED) View.GONE else View.VISIBLE
            } else {
                // When there is no saved status, or attestation is off, the employment field is
                // cleared and the income behavior is reset with a null status.
                requireView().findViewById<MaterialAutoCompleteTextView>(R.id.employmentStatusInputField).setText("")
                updateBehavior(requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).editTextBehavior as IncomeBehavior, null)
            }
            // Income is set after updateBehavior, so the value goes in under the configured
            // behavior. A null annualIncome passes null to setText.
            requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setText(it.annualIncome?.toInt()?.asCurrencyString())
        } ?: run {
            // With no saved profile, only logged-in users get first and last name prefilled from
            // the cached values.
            if (isLoggedIn()) {
                requireView().findViewById<BrivolioEditText>(R.id.firstNameInputField).setText(appFootmark.firstName)
                requireView().findViewById<BrivolioEditText>(R.id.lastNameInputField).setText(appFootmark.lastName)
            }
        }

        // Computes the button state after prefilling, so it reflects the loaded values without
        // waiting for the first edit.
        onStateChange()
    }

    /**
     * Only a RESULT_OK under REQUEST_CODE_MODAL continues to account creation. Any other result,
     * such as the user backing out, leaves the form as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_MODAL && resultCode == Activity.RESULT_OK) {
            showAccountCreate()
        }
    }

    /**
     * Attaches all item-click, click, checkbox and text listeners. onViewCreated calls it before
     * any prefilling.
     */
    private fun setupClickListeners() {
        // After a suffix is picked, focus is cleared and the soft keyboard is hidden, so a
        // dropdown choice ends editing of that field.
        requireView().findViewById<MaterialAutoCompleteTextView>(R.id.suffixInputField).setOnItemClickListener { parent, view, position, id ->
            requireView().findViewById<MaterialAutoCompleteTextView>(R.id.suffixInputField)?.clearFocus()

            context?.let {
                context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let { it as? InputMethodManager }?.let{ imm ->
                    imm.hideSoftInputFromWindow(requireView().findViewById<MaterialAutoCompleteTextView>(R.id.suffixInputField).windowToken, 0)
                }
            }
        }

        // After a state is picked, the field's focus is cleared and the soft keyboard is
        // dismissed.
        requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).setOnItemClickListener { parent, view, position, id ->
            requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField)?.clearFocus()

            context?.let {
                context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let { it as? InputMethodManager }?.let{ imm ->
                    imm.hideSoftInputFromWindow(requireView().findViewById<MaterialAutoCompleteTextView>(R.id.suffixInputField).windowToken, 0)
                }
            }
        }

//        handles state value validation
        requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).addTextChangedListener(object: TextWatcher {
            // Flags a state entry once it has two or more characters and matches no entry of
            // states_list exactly. For example, "T" shows no error, "TX" shows none if the list
            // holds "TX", and "Tx" shows one because contains compares strings case-sensitively.
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 1 && !resources.getStringArray(R.array.states_list).contains(s.toString())) {
                    // The end icon is hidden while the error is shown and restored when the error
                    // is cleared.
                    requireView().findViewById<TextInputLayout>(R.id.stateInputFieldLayout).isEndIconVisible = false
                    requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).error = getString(R.string.error_invalid_state)
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.stateInputFieldLayout).isEndIconVisible = true
                    requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The picked position indexes the enum directly. The income field's behavior, hint and
        // adjustment button then follow the new status.
        requireView().findViewById<MaterialAutoCompleteTextView>(R.id.employmentStatusInputField).setOnItemClickListener { parent, view, position, id ->
            employmentStatus = EmploymentStatus.values()[position]

            updateBehavior(requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).editTextBehavior as IncomeBehavior, employmentStatus)

            // Re-sets the income text with a comma appended, the same step updateBehavior ends
            // with.
            requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setText(requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).getText() + ",")

            // UNAFFECTED asks for plain annual income and hides the adjustment button. Any other
            // status asks for current annual income and shows the button.
            if (employmentStatus == EmploymentStatus.UNAFFECTED) {
                requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setHint(getString(R.string.annual_income))
                requireView().findViewById<AppCompatButton>(R.id.adjustmentCalculateText).visibility = View.GONE
            } else {
                requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setHint(getString(R.string.current_annual_income))
                requireView().findViewById<AppCompatButton>(R.id.adjustmentCalculateText).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.adjustmentCalculateText).setOnClickListener {
            // Builds a floating modal with three centered parts: an image, a bold header and a
            // regular paragraph. It has a single close button and no second button; sizes and
            // paddings are passed as plain numbers.
            modal = Modal(
                id = "modal_softpull_adjusted_income_info",
                version = 1,
                modalType = ModalType.FLOATING.toString().toLowerCase(Locale.getDefault()),
                modalContent = listOf(
                    ModalContent(
                        type = ModalContentType.IMAGE.toString().toLowerCase(Locale.getDefault()),
                        image = ModalImage(url = null,
                            asset = R.drawable.ic_money,
                            width = 52,
                            height = 52),
                        text = null,
                        align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                        bottomPadding = 24
                    ),
                    ModalContent(
                        type = ModalContentType.HEADER.toString().toLowerCase(Locale.getDefault()),
                        image = null,
                        text = ModalText(
                            type = ModalTextTypeFace.BOLD.toString(),
                            content = getString(R.string.income_adjustment_header),
                            null,
                            24,
                            null,
                        ),
                        align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                        bottomPadding = 16
                    ),
                    ModalContent(
                        type = ModalContentType.PARAGRAPH.toString().toLowerCase(Locale.getDefault()),
                        image = null,
                        text = ModalText(
                            type = ModalTextTypeFace.REGULAR.toString(),
                            content = getString(R.string.income_adjustment_paragraph),
                            null,
                            14,
                            null,
                        ),
                        align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                        bottomPadding = 52
                    )
                ).toList(),
                button = ModalButton(text = getString(R.string.close_dialog), url = null),
                button2 = null
            )

            // The modal travels as a Serializable extra next to its id and an event name, and is
            // launched for a result under REQUEST_CODE_MODAL.
            val intent = Intent(context, StaticModalActivity::class.java)
            intent.putExtra("modalId", "modal_softpull_adjusted_income_info")
            intent.putExtra("modal", modal as Serializable)
            intent.putExtra("modal_event_name", "prequal_attestation_income_adjustment_modal_displayed")
            startActivityForResult(intent, REQUEST_CODE_MODAL)
        }

        // Toggling the terms checkbox re-runs validation, because the checkbox is part of
        // checkAllValid for logged-in users.
        requireView().findViewById<TermsAgreementView>(R.id.informationTermsAgreementView).findViewById<CheckBox>(R.id.termsCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            onStateChange()
        }

        // Makes the named phrase inside the first bullet's text clickable; a tap opens the consent
        // page through an ACTION_VIEW intent, handled by whatever app opens web links.
        requireView().findViewById<TermsAgreementView>(R.id.informationTermsAgreementView).findViewById<TermsBullet>(R.id.bulletOne).findViewById<TextView>(R.id.tvBullet).setClickableSpan("E-SIGN Consent") {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autovend.example/consent-for-electronic-transactions-and-records")))
        }

        // The phrase in the second bullet opens the policy page the same way.
        requireView().findViewById<TermsAgreementView>(R.id.informationTermsAgreementView).findViewById<TermsBullet>(R.id.bulletTwo).findViewById<TextView>(R.id.tvBullet).setClickableSpan("Autovend’s Financial Privacy Policy") {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autovend.example/terms-of-use")))
        }

        // Logged-in users go straight to the soft pull with the form's profile. Guests see the
        // certification modal first when attestation is on, and otherwise go directly to account
        // creation.
        requireView().findViewById<MaterialButton>(R.id.bGetTerms).setOnClickListener {
            if (isLoggedIn()) {
                financeViewModel.getSoftPullCredit(createProfileFromForm())
            } else {
                if (isPreQualifyAttestationEnabled()) {
                    // FULL-type modal with left-aligned text and two buttons, agree and go back.
                    // Only a RESULT_OK from StaticModalActivity moves on, through
                    // onActivityResult.
                    modal = Modal(
                        id = "modal_softpull_employment_attestation",
                        version = 1,
                        modalType = ModalType.FULL.toString().toLowerCase(Locale.getDefault()),
                        modalContent = listOf(
                            ModalContent(
                                type = ModalContentType.IMAGE.toString().toLowerCase(Locale.getDefault()),
                                image = ModalImage(
                                    url = null,
                                    asset = R.drawable.ic_bank,
                                    width = 100,
                                    height = 100
                                ),
                                text = null,
                                align = TextAlignment.CENTER.name.toLowerCase(Locale.getDefault()),
                                bottomPadding = 24
                            ),
                            ModalContent(
                                type = ModalContentType.HEADER.toString().toLowerCase(Locale.getDefault()),
                                image = null,
                                text = ModalText(
                                    type = ModalTextTypeFace.BOLD.toString(),
                                    content = getString(R.string.income_certify_title),
                                    null,
                                    24,
                                    null,
                                ),
                                align = TextAlignment.LEFT.name.toLowerCase(Locale.getDefault()),
                                bottomPadding = 16
                            ),
                            ModalContent(
                                type = ModalContentType.PARAGRAPH.toString().toLowerCase(Locale.getDefault()),
                                image = null,
                                text = ModalText(
                                    type = ModalTextTypeFace.REGULAR.toString(),
                                    content = getString(R.string.income_certify_paragraph),
                                    null,
                                    14,
                                    null,
                                ),
                                align = TextAlignment.LEFT.name.toLowerCase(Locale.getDefault()),
                                bottomPadding = 52
                            )
                        ).toList(),
                        button = ModalButton(text = getString(R.string.agree), url = null),
                        button2 = ModalButton(text = getString(R.string.go_back), url = null)
                    )

                    val intent = Intent(context, StaticModalActivity::class.java)
                    intent.putExtra("modalId", "modal_softpull_employment_attestation")
                    intent.putExtra("modal", modal as Serializable)
                    intent.putExtra("modal_event_name", "prequal_attestation_certification_modal_displayed")
                    // The form is not saved here; the profile is built in showAccountCreate only
                    // after the modal returns RESULT_OK.
                    startActivityForResult(intent, REQUEST_CODE_MODAL)
                } else {
                    showAccountCreate()
                }
            }
        }
    }

    /**
     * Reads the form when it runs, so the stored profile holds the values present at that moment,
     * after any modal has closed.
     */
    private fun showAccountCreate() {
        financeViewModel.profile = createProfileFromForm()
        // postValue hands the flag to observers on the main thread later, so the switch to account
        // creation happens after this method returns rather than inside it.
        financeViewModel.showAccountCreate.postValue(true)
    }

    /**
     * The status is set before setupMask and setupValues so that both use it. The current income
     * text is then set again with a comma appended, so the field receives its text after
     * reconfiguration.
     */
    private fun updateBehavior(incomeBehavior: IncomeBehavior, employmentStatus: EmploymentStatus?) {
        incomeBehavior.employmentStatus = employmentStatus
        incomeBehavior.setupMask()
        incomeBehavior.setupValues()

        requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).setText(requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).getText() + ",")
    }

    /**
     * Every listed field must pass; middle name and suffix are not checked. State and employment
     * status must equal an entry of their string arrays exactly, so typed text that only resembles
     * an entry fails. The employment check applies only with attestation on, and the terms box
     * only for logged-in users.
     */
    private fun checkAllValid(): Boolean {
        if (requireView().findViewById<BrivolioEditText>(R.id.lastNameInputField).isValid
            && requireView().findViewById<BrivolioEditText>(R.id.firstNameInputField).isValid
            && requireView().findViewById<BrivolioEditText>(R.id.addressInputField).isValid
            && requireView().findViewById<BrivolioEditText>(R.id.cityInputField).isValid
            && resources.getStringArray(R.array.states_list)
                    .contains(requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).text.toString())
            && requireView().findViewById<BrivolioEditText>(R.id.zipInputField).isValid
            && requireView().findViewById<BrivolioEditText>(R.id.phoneInputField).isValid
            && requireView().findViewById<BrivolioEditText>(R.id.dateOfBirthInputField).isValid
            && (!isPreQualifyAttestationEnabled()
                    || resources.getStringArray(R.array.employment_status_list)
                .contains(requireView().findViewById<MaterialAutoCompleteTextView>(R.id.employmentStatusInputField).text.toString()))
            && requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).isValid
            && (requireView().findViewById<TermsAgreementView>(R.id.informationTermsAgreementView).findViewById<CheckBox>(R.id.termsCheckBox).isChecked
                    || !isLoggedIn())
        ) return true

        // Reached when any single condition above fails, which keeps the submit button disabled.
        return false
    }

    /**
     * Reads every field into a new Profile. The unnamed null arguments fill positional parameters
     * of Profile and Address that this form does not collect.
     */
    private fun createProfileFromForm(): Profile {
        // An income that does not convert is logged to Crashlytics and then stored as 0 below, so
        // the profile is still built.
        if (requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).getText().currencyToDouble() == null) {
            FirebaseCrashlytics.getInstance().log("FinanceInformationFragment.kt exception: NullPointerException converting this annualIncome value: $${requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).getText()}, defaulting to $0")
        }

        // Income is rounded to whole units: a converted 52400.6 becomes 52401, and 52400.4 becomes
        // 52400. The phone goes through PhoneNumberUtils.normalizeNumber, which drops formatting,
        // so "(555) 123-4567" becomes "5551234567". Email, user id and financing eligibility come
        // from the injected caches, not the form.
        return Profile(
            firstName = requireView().findViewById<BrivolioEditText>(R.id.firstNameInputField).getText(),
            middleName =  requireView().findViewById<BrivolioEditText>(R.id.middleNameInputField).getText(),
            lastName = requireView().findViewById<BrivolioEditText>(R.id.lastNameInputField).getText(),
            suffix = requireView().findViewById<MaterialAutoCompleteTextView>(R.id.suffixInputField).text.toString(),
            email = appFootmark.email_address,
            userId = authInfo.user_id,
            annualIncome = requireView().findViewById<BrivolioEditText>(R.id.incomeInputField).getText().currencyToDouble()?.roundToInt() ?: 0,
            null,
            phoneNumber = PhoneNumberUtils.normalizeNumber(requireView().findViewById<BrivolioEditText>(R.id.phoneInputField).getText()),
            dateOfBirth = requireView().findViewById<BrivolioEditText>(R.id.dateOfBirthInputField).getText(),
            address = Address(
                street = requireView().findViewById<BrivolioEditText>(R.id.addressInputField).getText(),
                null,
                city = requireView().findViewById<BrivolioEditText>(R.id.cityInputField).getText(),
                state = requireView().findViewById<MaterialAutoCompleteTextView>(R.id.stateInputField).editableText.toString(),
                zip = requireView().findViewById<BrivolioEditText>(R.id.zipInputField).getText(),
                null
            ),
            null,
            isBrivolioFinancingEligible = appFootmark.isBrivolioFinancingEligible,
            employmentStatus = if (isPreQualifyAttestationEnabled()) employmentStatus else null
        )
    }

    /**
     * Called by each BrivolioEditText registered in onViewCreated when its input state changes.
     * The state value itself is unused, because validity is recomputed across the whole form.
     */
    override fun onStateChanged(inputState: BrivolioEditText.InputState) {
        onStateChange()
    }

    /**
     * Used by the field listener, the terms checkbox and the end of onViewCreated, so every source
     * of change goes through the same check.
     */
    private fun onStateChange() {
        requireView().findViewById<MaterialButton>(R.id.bGetTerms).isEnabled = checkAllValid()
    }
}
