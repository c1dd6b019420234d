/*
 * Collects an email and password, enables the submit button only when both fields are valid and
 * the terms box is checked, and on tap builds an account request from those inputs plus the
 * profile held by the finance view model. Field and checkbox changes both go through
 * onStateChange, which recomputes the button's enabled state from scratch. Once sign-up succeeds,
 * the observer copies the stored user id onto the same profile and asks the finance view model for
 * a soft pull credit check. onViewCreated wires the listeners, observers and clicks in that order.
 */
package com.brivolio.brivolio.features.finance.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.customViews.TermsBullet
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.customViews.userInput.InputFieldStateListener
import com.brivolio.brivolio.core.customViews.userInput.TermsAgreementView
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.core.extensions.isValid
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.account.models.CreateAccountRequest
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

class FinanceAccountFragment : FragmentBase(), InputFieldStateListener{

    override val TAG: String = javaClass.simpleName

    override var fragmentName = "Finance Account Fragment"

    /**
     * Read only after sign-up succeeds, when it supplies the user id for the credit request.
     */
    private val authInfo: AuthInfoProviderInterface by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.finance_account_fragment, container, false)
    }

    // the Koin instance is registered with the shared factory before the provider resolves it
    private val accountViewModel: AccountViewModel by lazy {
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<AccountViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(AccountViewModel::class.java)
    }
    /**
     * Its profile is both the source of the request fields and the object later stamped with the
     * user id.
     */
    private val financeViewModel: FinanceViewModel by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both fields report back through onStateChanged, so any change to either one re-evaluates
        // the button.
        requireView().findViewById<BrivolioEditText>(R.id.emailInputField).setInputFieldStateListener(this)
        requireView().findViewById<BrivolioEditText>(R.id.passwordInputField).setInputFieldStateListener(this)

        setupObservers()
        setupClickListeners()
    }

    private fun setupObservers() {

        // Bound to viewLifecycleOwner so emissions stop once the view is destroyed, which keeps
        // the callbacks away from a missing view.
        accountViewModel.signUpResponse.observe(viewLifecycleOwner, Observer {
            it
                .succeeded { authResponse ->
                    BrivolioAnalyticsService.getInstance().logEvent("v2_create_account", mapOf("Screen Name" to fragmentName))

                    // A null profile skips the credit request silently, even though the account
                    // was created.
                    financeViewModel.profile?.let { profile ->

                        profile.userId = authInfo.user_id

                        financeViewModel.getSoftPullCredit(profile)
                    }
                }
                .failed { message ->
                    showErrorDialog("", message)
                }
                .resourceLoading { showProgressbar() }
                .always { hideProgressbar() }
        })
    }

    private fun setupClickListeners() {
        // 'I agree' legality
        val termsAgreementView = requireView().findViewById<TermsAgreementView>(R.id.accountTermsAgreementView)
        // The checked value is ignored because checkAllValid reads isChecked itself.
        termsAgreementView.findViewById<CheckBox>(R.id.termsCheckBox).setOnCheckedChangeListener { _, _ ->
            onStateChange()
        }

        // bullets agreement text + clickable legality
        val termsBulletOne = termsAgreementView.findViewById<TermsBullet>(R.id.bulletOne)
        val termBulletOneText = termsBulletOne.findViewById<TextView>(R.id.tvBullet)
        // Only the matching substring becomes clickable, and tapping it opens the consent page in
        // an external viewer.
        termBulletOneText.setClickableSpan("E-SIGN Consent") {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.autoseller.example/consent-for-electronic-transactions-and-records")
                )
            )
        }

        val termsBulletTwo = termsAgreementView.findViewById<TermsBullet>(R.id.bulletTwo)
        val termBulletTwoText = termsBulletTwo.findViewById<TextView>(R.id.tvBullet)
        termBulletTwoText.setClickableSpan("Brivolio’s Financial Privacy Policy") {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.autoseller.example/terms-of-use")
                )
            )
        }

        // get soft pull
        requireView().findViewById<MaterialButton>(R.id.bAccountGetTerms).setOnClickListener {
            // Logged on every tap, including taps where no request is built.
            BrivolioAnalyticsService.getInstance().logEvent("v2_tap_get_soft_pull", mapOf("Screen Name" to fragmentName))

            // A null request, which means no profile, skips createAccount entirely, so such a tap
            // produces only the analytics event.
            createSignUpRequest()?.let(accountViewModel::createAccount)
        }
    }

    /**
     * All three checks must pass; for example, a valid email and password with the box unchecked
     * returns false and leaves the button disabled.
     */
    private fun checkAllValid(): Boolean {
        if (requireView().findViewById<BrivolioEditText>(R.id.emailInputField).isValid) {
            if (requireView().findViewById<BrivolioEditText>(R.id.passwordInputField).isValid) {
                if (requireView().findViewById<TermsAgreementView>(R.id.accountTermsAgreementView).findViewById<CheckBox>(
                        R.id.termsCheckBox).isChecked
                ) return true
            }
        }
        return false
    }

    /**
     * The reported state is unused; all three conditions are rechecked together.
     */
    override fun onStateChanged(inputState: BrivolioEditText.InputState) {
        onStateChange()
    }

    private fun onStateChange() {
        requireView().findViewById<MaterialButton>(R.id.bAccountGetTerms).isEnabled = checkAllValid()
    }

    private fun createSignUpRequest(): CreateAccountRequest? {
        val profile= financeViewModel.profile
        // Without a profile there is nothing to fill the name, phone and address fields, so null
        // is returned.
        if(profile!=null) {

            val email =
                requireView().findViewById<BrivolioEditText>(R.id.emailInputField).getText()!!.trim()
            val password =
                requireView().findViewById<BrivolioEditText>(R.id.passwordInputField).getText()


            // Missing names become empty strings, while address parts stay null.
            val firstName = profile.firstName ?: ""
            val lastName = profile.lastName ?: ""
            val street = profile.address?.street
            // A null phone number throws here instead of being sent.
            val phoneNumber = profile.phoneNumber!!
            val state = profile.address?.state
            val zip = profile.address?.zip

            // Arguments are positional, and the sixth and tenth are passed as null.
            return CreateAccountRequest(
                email,
                password,
                firstName,
                lastName,
                street,
                null,
                phoneNumber,
                state,
                zip,
                null
            );
        }else
            return null
    }

}
