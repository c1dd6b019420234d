/*
 * Shows a support screen: the activity hosts one fragment in its frame and sets the toolbar title
 * to "SUPPORT", and the fragment fills in the app version and device ID, wires the call and FAQ
 * buttons, and prefills name and email for logged-in users. While its view exists, the fragment
 * asks a ViewFlipperToolbar host to show a title, and it restores the logo when that view is
 * destroyed. A tap counter held by the fragment reveals the device ID, which opens the split-test
 * bucket switcher.
 */
package com.brivolio.brivolio.features.support

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewFlipperToolbar
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.extensions.setTrackableClickListener
import com.brivolio.brivolio.core.extensions.appVersion
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.features.splitTestBucketSwitch.SplitTestsBucketSwitchActivity

import kotlinx.android.synthetic.main.fragment_support.*
import kotlinx.android.synthetic.main.fragment_support.view.*

import org.koin.android.ext.android.inject

class SupportActivity : ActivityBase() {
    private val TAG: String = javaClass.simpleName
    override fun getTAG() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)
        // Add the fragment only on a fresh start, because on recreation the fragment manager
        // restores the earlier one into R.id.frame and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, BrivolioSupportFragment.newInstance()).commit()
        }
        setupSupportActionBar(true)
        // showNext advances the toolbar's flipper by one child before the title text is set on the
        // next line.
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
        findViewById<View>(R.id.brivolioTopToolbar).findViewById<ViewFlipper>(R.id.toolbarViewFlipper)
            .findViewById<TextView>(R.id.toolbarTitle).text = "SUPPORT"
    }

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, SupportActivity::class.java)
            // With both flags, an existing SupportActivity in the task has the activities above it
            // cleared and receives onNewIntent instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }

    class BrivolioSupportFragment : FragmentBase() {

        override var fragmentName: String = "Brivolio Support Fragment"

        private val appFootmark by inject<AppFootmarkInterface>()
        private val deviceInfoProvider by inject<DeviceInfoInterface>()

        override val TAG: String = javaClass.simpleName

        private var toolbarDelegate: ViewFlipperToolbar? = null
        /**
         * Counts taps on supportLogo and is never reset in this fragment, so once it reaches five
         * every later tap keeps the ID visible.
         */
        private var shouldShowDeviceId = 0

        companion object {
            fun newInstance() = BrivolioSupportFragment()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Only a host that implements ViewFlipperToolbar is used; otherwise toolbarDelegate
            // stays null and the safe call in onDestroyView does nothing.
            if (activity is ViewFlipperToolbar) {
                toolbarDelegate = activity as ViewFlipperToolbar
                toolbarDelegate?.switchToTitleView("SUPPORT")
            }
            return inflater.inflate(R.layout.fragment_support, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            view.tvAppVersion.text = "App Version: ${requireContext().appVersion()}"

            val deviceId = deviceInfoProvider.getAndroidDeviceId()

            Log.d(TAG, "Device ID: $deviceId")

            view.tvDeviceId.text = "Device ID: $deviceId"

            // The cast requires the host to be an ActivityBase, and the phone is dialled only from
            // the dialog's confirming button.
            callUsButton.setTrackableClickListener {
                (requireActivity() as ActivityBase).showYesAndNoAlertDialog("", "Call our customer service?", DialogInterface.OnClickListener { _, _ ->
                    requireContext().dialAdvocatesPhone()
                })
            }

            messageUsButton.setTrackableClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brivolio.com/faq")))
            }

            // Tapping the logo five times reveals the device ID
            view.supportLogo.setOnClickListener {
                shouldShowDeviceId += 1
                // For example, the fourth tap leaves the count at 4 and changes nothing, while the
                // fifth makes it 5 and shows the ID.
                if (shouldShowDeviceId >= 5) {
                    view.tvDeviceId.visibility = View.VISIBLE
                }
            }
            // The revealed device ID opens the split-test bucket switcher.
            view.tvDeviceId.setOnClickListener {
                startActivity(Intent(requireContext(), SplitTestsBucketSwitchActivity::class.java))
            }

            // BufferType.EDITABLE keeps the prefilled name and email editable by the user.
            if (isLoggedIn()) {
                nameTextEdit.setText("${appFootmark.firstName} ${appFootmark.lastName}", TextView.BufferType.EDITABLE)
                emailTextEdit.setText(appFootmark.email_address, TextView.BufferType.EDITABLE)
            }
        }

        override fun onDestroyView() {
            // Runs before super so the host toolbar goes back to its logo and does not keep this
            // screen's title.
            toolbarDelegate?.switchToLogo()
            super.onDestroyView()
        }

    }
}
