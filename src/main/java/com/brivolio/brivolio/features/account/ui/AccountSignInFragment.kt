/*
 * Runs an email-and-password sign-in screen: it checks the two fields locally, then passes the
 * credentials to the account view model's login. The rest is driven by observers. A successful
 * login logs an analytics event, asks the finance model for credit status, fetches owned cars and
 * queues push registration. When the current-vehicle result reaches its always branch, the hosting
 * activity finishes with RESULT_OK. Sign-up runs in a separate activity, and an OK result from it
 * also finishes the host.
 */
package com.brivolio.brivolio.features.account.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.isValid
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.core.notificationServices.FCMRegistrationIntentService
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.getKoin

class AccountSignInFragment : FragmentBase() {
    override val TAG = this::class.java.simpleName
    override var fragmentName :String = "Account Sign In Fragment"

    companion object {
        /**
         * Request code passed to startActivityForResult for the sign-up activity and matched again
         * in onActivityResult.
         */
        const val REQUEST_SIGN_UP = 1

        fun newInstance(): AccountSignInFragment {
            return AccountSignInFragment()
        }
    }

    private var inputFields: List<BrivolioEditText>? = null

    /**
     * Lazy: on first use it resolves an instance from the Koin root scope and hands it to the
     * shared factory's addViewModel. It then obtains the model through a ViewModelProvider tied to
     * this fragment with that same factory. The first use happens in setupObservers.
     */
    private val viewModel : AccountViewModel by lazy {
        BrivolioViewModelProvider.viewModelFactory.addViewModel(
                BrivolioViewModelProvider.getKoin().rootScope.get(AccountViewModel::class, null, null)
        )
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory)[AccountViewModel::class.java]
    }

    internal val ownedVehicleViewModel: OwnedCarsViewModel by lazy {
        BrivolioViewModelProvider.viewModelFactory.addViewModel(
                BrivolioViewModelProvider.getKoin().rootScope.get(OwnedCarsViewModel::class, null, null)
        )
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory)[OwnedCarsViewModel::class.java]
    }

    /**
     * Taken directly from the Koin root scope rather than through ViewModelProvider, so it is not
     * held in this fragment's ViewModelStore.
     */
    internal val financeViewModel: FinanceViewModel by lazy {
        getKoin().rootScope.get<FinanceViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldLogOnResume = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
        setupClickListeners()
        inputFields = listOf<BrivolioEditText>(
                requireView().findViewById(R.id.emailInputField),
                requireView().findViewById(R.id.passwordInputField)
        )
        // The sign-up group is visible only when the "accountSignInRequest" argument is true.
        // Missing arguments or a missing key fall back to false, which hides it.
        requireView().findViewById<LinearLayout>(R.id.signupGroup)
                .visibility = if (!(arguments?.getBoolean("accountSignInRequest") ?: false))
            View.GONE else {
            View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are acted on, so a cancelled sign-up leaves this screen open. Unknown
        // request codes fall through the when without effect.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                REQUEST_SIGN_UP -> {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
        }
    }


    private fun setupObservers() {
        // Observed with viewLifecycleOwner, so it detaches when the view is destroyed. The success
        // branch starts the owned-cars fetch, and the currentVehicle observer below reacts to its
        // result.
        viewModel.isLoginSuccessfully().observe(viewLifecycleOwner, Observer {
            it.succeeded {
                BrivolioAnalyticsService.getInstance().logEvent("v2_log_in", mapOf("Screen Name" to fragmentName))
                financeViewModel.getCreditStatus()
                ownedVehicleViewModel.fetchAllOwnedCars()
                registerWithNotificationHubs()
            }.failed {
                Log.w(TAG, "isLoginSuccessfully failed due to $it")
                // Failures are split by a substring of the message. A message containing
                // "Incorrect Login" shows the wrong-credentials dialog. Any other text, such as a
                // timeout message, shows the generic login problem.
                if (it.contains("Incorrect Login")) {
                    showUserError(getString(R.string.incorrect_credentials), getString(R.string.check_credentials_msg))
                } else {
                    showSystemError(getString(R.string.problem_login))
                }
            }.always {
                hideProgressbar()
            }.resourceLoading {
                showProgressbar()
            }
        })

        // The activity is finished from the always branch here, not from the login success branch,
        // so the screen stays open until the owned-cars result arrives.
        ownedVehicleViewModel.currentVehicle.observe(viewLifecycleOwner, Observer {
            it.always {
                hideProgressbar()
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }.resourceLoading {
                showProgressbar()
            }
        })

    }

    private fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.signInButton)
                .setOnClickListener {
                    if (checkPageValid()) {
                        changeKeyboardVisibility(false)
                        // The email is trimmed before sending. The password is sent exactly as
                        // typed, so leading or trailing spaces stay part of it.
                        viewModel.login(requireView().findViewById<BrivolioEditText>(R.id.emailInputField)
                                .getText().trim().toString(),
                                requireView().findViewById<BrivolioEditText>(R.id.passwordInputField)
                                        .getText())
                    }
                }

        requireView().findViewById<MaterialButton>(R.id.bForgotPassword)
                .setOnClickListener {
                    // Opens the environment's forgot-password URL in whatever app handles
                    // ACTION_VIEW for it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ConsumerApplication.environment.forgotPasswordUrl)))
                }

        requireView().findViewById<MaterialButton>(R.id.bSignUp)
                .setOnClickListener {
                    startActivityForResult(CreateAccountActivity.createIntent(requireContext()), REQUEST_SIGN_UP)
                }
    }

    /**
     *  Validate fields and show errors if necessary.
     **/
    private fun checkPageValid(): Boolean {
        // Both checks always run, with no early return, so every invalid field shows its error at
        // once. For example, a malformed email plus an empty password marks both fields and
        // returns false.
        var passedCheck = true
        if (!requireView().findViewById<BrivolioEditText>(R.id.emailInputField)
                        .isValid) {
            requireView().findViewById<BrivolioEditText>(R.id.emailInputField)
                    .showError()
            passedCheck = false
        }

        // The password only has to be non-empty here; its format is left to the server.
        if (requireView().findViewById<BrivolioEditText>(R.id.passwordInputField)
                        .isContentEmpty()) {
            requireView().findViewById<BrivolioEditText>(R.id.passwordInputField)
                    .showError()
            passedCheck = false
        }
        return passedCheck
    }

    internal fun registerWithNotificationHubs() {
        // Registration work is queued only when Play services is available. Otherwise the login
        // still completes without push registration.
        if (checkPlayServices()) {
            val registrationIntent = Intent(requireContext(), FCMRegistrationIntentService::class.java)
            FCMRegistrationIntentService.enqueueWork(requireContext(), registrationIntent)
        }
    }

    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(requireContext())
        // Any result other than SUCCESS, including ones the user could resolve, only logs and
        // returns false. No resolution dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("ConsumerApplication", "This device is not supported by Google Play Services.")
            return false
        }
        return true
    }
}
