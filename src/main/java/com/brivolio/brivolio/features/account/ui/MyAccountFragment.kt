/*
 * Shows the signed-in user's account screen: name, email, app version and a hidden device ID read
 * from injected caches, buttons that open the accounts page or the finance entry form, external
 * legal links, and financing terms filled from the finance view model's credit status.
 * onViewCreated runs the setup steps only after the view exists, because each of them looks up
 * widgets through requireView. While the view lives, a host activity that implements
 * ViewFlipperToolbar shows the account title, and it goes back to its logo in onDestroyView.
 * Signing out is done from the options menu.
 */
package com.brivolio.brivolio.features.account.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.customViews.YourFinancingTermsView
import com.brivolio.brivolio.core.extensions.appVersion
import com.brivolio.brivolio.core.extensions.openWebPage
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.finance.ui.FinanceEntryFormActivity
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

class MyAccountFragment : FragmentBase() {

    private val appFootmark by inject<AppFootmarkInterface>()
    private val financeViewModel by inject<FinanceViewModel>()
    override val TAG = this::class.java.simpleName

    override var fragmentName = "My Account Fragment"

    private val deviceInfoProvider: DeviceInfoInterface by inject()

    // Taps on the top image; the device ID is shown after enough taps
    private var shouldShowDeviceId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disable onResume logging in FragmentBase, with logging in onResume instead
        shouldLogOnResume = false
    }

    // region View Setup

    private var toolbarDelegate: ViewFlipperToolbar? = null

    /**
     * The activity is kept as toolbarDelegate only if it implements ViewFlipperToolbar; otherwise
     * the delegate stays null, and both the title switch here and the switch back to the logo
     * later are skipped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (this.activity as? ViewFlipperToolbar)?.also { toolbarDelegate = it }?.switchToTitleView(getString(R.string.account_title))

        return inflater.inflate(R.layout.my_account_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call, onCreateOptionsMenu is not invoked and the sign-out item never
        // appears.
        setHasOptionsMenu(true)
        setupView()
        setupOnClickListener()
        setupObservers()
    }

    private fun setupView() {
        requireView().findViewById<TextView>(R.id.tvEmail).text = appFootmark.email_address
        requireView().findViewById<TextView>(R.id.tvName).text = "${appFootmark.firstName} ${appFootmark.lastName}"
        requireView().findViewById<TextView>(R.id.tvAppVersionSignedIn).text = "App Version: ${requireContext().appVersion()}"
        val deviceId = deviceInfoProvider.getAndroidDeviceId()
        Log.d(TAG, "Device ID: $deviceId")
        // The text is set now, but the label only becomes visible through the top-image tap
        // handler; its starting visibility comes from the layout.
        requireView().findViewById<TextView>(R.id.tvDeviceIdSignedIn).text = "Device ID: $deviceId"
    }

    private fun setupOnClickListener() {
        requireView().findViewById<MaterialButton>(R.id.bViewProfile).setOnClickListener {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse(ConsumerApplication.environment.accountsUrl)
            ))
        }
        // This button and the update button below open the same finance entry form.
        requireView().findViewById<MaterialButton>(R.id.bGetPreQualified).setOnClickListener {
            startActivity(FinanceEntryFormActivity.createIntent(requireContext()))
        }
        requireView().findViewById<MaterialButton>(R.id.bUpdateFinancingDetails).setOnClickListener {
            startActivity(FinanceEntryFormActivity.createIntent(requireContext()))
        }
        requireView().findViewById<TextView>(R.id.tvTermsofUse).setOnClickListener {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.autoseller.example/terms-of-use")
            ))
        }
        requireView().findViewById<TextView>(R.id.tvDoNotSellMyInfo).setOnClickListener {
            // The call goes through the nullable context, so a tap after the fragment detaches
            // does nothing instead of throwing.
            context?.openWebPage("https://privacyportal.autoseller.example/consumer/index")
        }
        requireView().findViewById<ImageView>(R.id.ivTopImage).setOnClickListener {
            // The counter never resets: taps one to four change nothing, and the fifth and every
            // later tap set the label visible.
            shouldShowDeviceId++
            if (shouldShowDeviceId >= 5) {
                requireView().findViewById<TextView>(R.id.tvDeviceIdSignedIn).visibility = View.VISIBLE
            }
        }
    }

    private fun setupObservers() {
        // The observer is bound to viewLifecycleOwner, so updates stop after onDestroyView and the
        // requireView call inside always has a view.
        financeViewModel.creditStatus.observe(
            viewLifecycleOwner,
            Observer { resource ->
                resource.succeeded {
                    // Only succeeded resources reach the view, and financePolicy is passed as null
                    // when the resource carries no data.
                    requireView().findViewById<YourFinancingTermsView>(R.id.yourFinancingTermsView)
                        .populateView(it?.financePolicy)
                }
            }
        )
    }

    // endregion

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.account_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_signOut) {
            logout()
            // After logout the screen pops itself; super is still called and its value returned
            // for every item, including sign-out.
            findNavController().navigateUp()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This fires on every resume, including returns from the external pages and the finance
        // form.
        BrivolioAnalyticsService.getInstance().logEvent("v2_view_account")
    }

    override fun onDestroyView() {
        // The logo is restored before super, while the delegate's activity is still attached.
        toolbarDelegate?.switchToLogo()
        super.onDestroyView()
    }
}
