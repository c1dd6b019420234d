/*
 * Shows the signed-out account screen, which starts sign-up or sign-in as separate activities for
 * a result and navigates back up once either returns. While the view exists, the host toolbar
 * shows a title; when the view is destroyed, the logo is restored. After the layout is inflated,
 * the screen fills in the app version and device ID labels and wires the tap handlers. The device
 * ID label is only made visible after enough taps on the top image.
 */
package com.brivolio.brivolio.features.account.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.extensions.appVersion
import com.brivolio.brivolio.core.extensions.openWebPage
import com.brivolio.brivolio.core.extensions.setClickableSpan
import kotlinx.android.synthetic.main.onboarding_auth_select_fragment.view.*
import org.koin.android.ext.android.inject

open class OnboardingAuthSelectFragment : FragmentBase() {

    companion object {
        /**
         * Number of taps needed to reveal the label; because the check uses >=, the fifth tap
         * shows it and later taps leave it visible.
         */
        const val NUM_OF_CLICKS_TO_SHOW_DEBUG_VIEW = 5
    }

    override val TAG = javaClass.simpleName

    override var fragmentName = "Onboarding Auth Select Fragment"

    private val deviceInfoProvider: DeviceInfoInterface by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldLogOnResume = false
    }

    private var toolbarDelegate: ViewFlipperToolbar? = null

    /**
     * Counts taps on the top image; it is a field of the fragment instance and is not saved in the
     * bundle, so a new instance starts again at 0.
     */
    private var shouldShowDeviceId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This needs only the activity, so it runs before inflation; if the activity does not
        // implement ViewFlipperToolbar, no delegate is stored and the toolbar is left as is.
        setupToolbar()
        return inflater.inflate(R.layout.onboarding_auth_select_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These read widgets through `view`, which is null until onCreateView has returned, so
        // they must run here.
        setupView()
        setupClickListeners()
    }

    override fun onDestroyView() {
        // Undoes the title switch made in setupToolbar by using the stored delegate.
        toolbarDelegate?.switchToLogo()
        super.onDestroyView()
    }

    private fun setupToolbar() {
        (activity as? ViewFlipperToolbar)?.let {
            toolbarDelegate = it
            it.switchToTitleView(getString(R.string.account_title))
        }
    }

    private fun setupView() {
        view?.tvAppVersionSignedOut?.text = "App Version: ${requireContext().appVersion()}"

        // The ID is written to the label even while it is hidden; only the tap handler below
        // changes its visibility.
        val deviceId = deviceInfoProvider.getAndroidDeviceId()
        Log.d(TAG, "Device ID: $deviceId")
        view?.tvDeviceIdSignedOut?.text = "Device ID: $deviceId"
    }

    protected open fun setupClickListeners() {
        // Started for a result so that returning from sign-up reaches onActivityResult.
        view?.tvSignUp?.setClickableSpan("EMAIL") {
            context?.let {
                startActivityForResult(
                    CreateAccountActivity.createIntent(it),
                    CreateAccountActivity.REQUEST_CODE_SIGNUP
                )
            }

        }

        view?.tvLogin?.setClickableSpan("Sign In") {
            context?.let {
                startActivityForResult(
                    AccountSignInActivity.createIntent(it),
                    AccountSignInActivity.REQUEST_CODE_LOGIN
                )
            }
        }

        view?.tvTermsofUseSignedOut?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.autodealer.example/terms-of-use")))
        }
        view?.tvDoNotSellMyInfo?.setOnClickListener {
            context?.let {
                it.openWebPage("https://privacyportal.autodealer.example/consumer/index")
            }
        }
        // Repeated taps on the top image reveal the device ID
        view?.ivTopImage?.setOnClickListener {
            // Example: the counter goes from 4 to 5 on the fifth tap, which reaches the threshold
            // and shows the label.
            shouldShowDeviceId++
            if (shouldShowDeviceId >= NUM_OF_CLICKS_TO_SHOW_DEBUG_VIEW) {
                view?.tvDeviceIdSignedOut?.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultIntent)
        // Runs for every request code and result code, including a cancelled sign-in, so coming
        // back from either activity always leaves this screen.
        findNavController().navigateUp()
    }
}
