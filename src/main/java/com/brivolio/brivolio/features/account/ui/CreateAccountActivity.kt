/*
 * Hosts the sign-up form: the activity inflates a frame layout, adds the nested fragment once, and
 * switches the toolbar to show the sign-up title. After its view is created, the fragment gathers
 * six input fields. When the sign-up button is tapped, it checks that all six are valid and sends
 * a request built from their text to the account view model. It observes the view model's sign-up
 * response: it shows progress while loading, logs an analytics event and finishes the activity
 * with RESULT_OK on success, and shows an error dialog on failure.
 */
package com.brivolio.brivolio.features.account.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.customViews.TermsBullet
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.account.models.CreateAccountRequest
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import com.google.android.material.button.MaterialButton

class CreateAccountActivity : ActivityBase() {

    /**
     * Simple name of the runtime class, returned through getTAG.
     */
    private val TAG: String = this::class.java.simpleName

    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the fragment it already holds, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frame, CreateAccountFragment())
                .commit()
        }

        setupSupportActionBar(true)
        // Moves the toolbar's flipper to its next child; the title text view is then looked up
        // inside that same flipper and set to the sign-up string.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle)
            .text = getString(R.string.sign_up)
    }

    companion object {
        val REQUEST_CODE_SIGNUP = 23

        /**
         * With CLEAR_TOP and SINGLE_TOP together, an instance already in the task is reused and
         * gets this intent, and the activities above it are closed, instead of a new instance
         * being created.
         */
        fun createIntent(context: Context) =
            Intent(context, CreateAccountActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
    }

    /**
     * fragmentName is also sent as the Screen Name value of the analytics event logged on success.
     */
    class CreateAccountFragment : FragmentBase() {
        override val TAG: String = this::class.java.simpleName
        private lateinit var inputFields: List<BrivolioEditText>
        override var fragmentName = "Create Account Fragment"
        /**
         * Built on first access, which happens in setupObservers. The instance comes from Koin's
         * root scope and is added to the shared factory, and then the fragment-scoped
         * ViewModelProvider returns it through that factory.
         */
        private val viewModel by lazy {
            // Resolve through Koin and register with the shared factory before fetching it for this fragment
            val model: ViewModelBase = BrivolioViewModelProvider.getKoin().rootScope
                .get(AccountViewModel::class, null, null)
            BrivolioViewModelProvider.viewModelFactory.addViewModel(model)
            ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(AccountViewModel::class.java)
        }

        companion object {
            fun newInstance(): CreateAccountFragment {
                return CreateAccountFragment()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Clears the base class's shouldLogOnResume flag for this screen; onCreate runs before
            // the first onResume, so the flag is already set when the fragment resumes.
            shouldLogOnResume = false
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(
                R.layout.signup_fragment,
                container,
                false
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // checkPageValid inspects these six fields, so this list must be assigned before
            // setupClickListeners makes the sign-up button tappable.
            inputFields = listOf(
                requireView().findViewById(R.id.firstNameInputField),
                requireView().findViewById(R.id.lastNameInputField),
                requireView().findViewById(R.id.emailInputField),
                requireView().findViewById(R.id.phoneInputField),
                requireView().findViewById(R.id.zipInputField),
                requireView().findViewById(R.id.passwordInputField)
            )

            setupObservers()
            setupClickListeners()
        }

        private fun createSignUpRequest(): CreateAccountRequest {
            // Only the email is trimmed and turned into a String, and its !! throws if getText
            // returns null; the other fields pass getText's result on unchanged.
            val email = (requireView().findViewById(R.id.emailInputField) as BrivolioEditText)
                .getText()!!.trim().toString()
            val password =
                (requireView().findViewById(R.id.passwordInputField) as BrivolioEditText).getText()
            val firstName =
                (requireView().findViewById(R.id.firstNameInputField) as BrivolioEditText).getText()
            val lastName =
                (requireView().findViewById(R.id.lastNameInputField) as BrivolioEditText).getText()
            val phone =
                (requireView().findViewById(R.id.phoneInputField) as BrivolioEditText).getText()
            val zip = (requireView().findViewById(R.id.zipInputField) as BrivolioEditText).getText()

            // Arguments are positional: the 5th, 6th, 8th and 10th are null, so reordering the
            // constructor's parameters would silently shift the values.
            return CreateAccountRequest(
                email,
                password,
                firstName,
                lastName,
                null,
                null,
                phone,
                null,
                zip,
                null
            )
        }

        private fun setupObservers() {
            viewModel.signUpResponse.observe(this, Observer {
                // Handlers are chained on each emitted resource: the loading handler shows the
                // progress bar, and the always block hides it again.
                it.resourceLoading {
                    showProgressbar()
                }.succeeded {
                    BrivolioAnalyticsService.getInstance()
                        .logEvent(
                            "v2_create_account",
                            mapOf("Screen Name" to fragmentName)
                        )
                    // RESULT_OK lets the caller that started this activity for a result see that
                    // sign-up succeeded; the activity then closes.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }.failed {
                    // Passes an empty title; the failure value is used both as the dialog message
                    // and as the debug log text.
                    showErrorDialog("", it)
                    Log.d(TAG, it)
                }.always {
                    hideProgressbar()
                }
            })
        }

        private fun setupClickListeners() {
            requireView().findViewById<MaterialButton>(R.id.signUpButton).setTrackableClickListener {
                // Nothing is sent while any field is invalid; the keyboard is hidden before the
                // request starts.
                if (checkPageValid()) {
                    changeKeyboardVisibility(false)
                    viewModel.createAccount(createSignUpRequest())
                }
            }
            // Both spans go on the same bullet text view, each on its own phrase, and each opens
            // its page outside the app through ACTION_VIEW.
            requireView().findViewById<TermsBullet>(R.id.bulletOne).findViewById<TextView>(R.id.tvBullet)
                .setClickableSpan(
                    "Terms of Use"
                ) {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autoshop.example/terms-of-use"))
                    )
                }
            requireView().findViewById<TermsBullet>(R.id.bulletOne).findViewById<TextView>(R.id.tvBullet)
                .setClickableSpan(
                    "E-SIGN"
                ) {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autoshop.example/consent-for-electronic-transactions-and-records"))
                    )
                }
        }

        private fun checkPageValid(): Boolean {
            // For example, if the email and zip fields are not VALID, check is false, the loop
            // calls showError on those two fields only, and the caller sends no request.
            val check =  inputFields.all {
                it.state == BrivolioEditText.InputState.VALID
            }
            if (!check) {
                inputFields.forEach {
                    if (it.state != BrivolioEditText.InputState.VALID) {
                        it.showError()
                    }
                }
            }
            return check
        }
    }
}
