/*
 * Hosts a passport-scanning fragment and routes NFC tag discovery to it. On first creation it asks
 * the subclass for the fragment, copies any recognised configuration keys from the launching
 * intent's bundle into it, and adds it under a fixed tag. After recreation it finds that fragment
 * by the same tag instead. While resumed it claims foreground dispatch for IsoDep tags, so tag
 * intents arrive through onNewIntent and are handed to the fragment. The activity ends through
 * setResult and finish as cancelled, license-invalid, or OK with the scanning result as an extra.
 */
package io.gallero.sdk.ui.view.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Parcelable
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult

abstract class BaseNfcPassportActivity : BaseActivity() {

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        /**
         * Custom result code for a cancel caused by an invalid license, kept apart from
         * RESULT_CANCELED and RESULT_OK so the caller can tell them apart.
         */
        const val RESULT_LICENSE_INVALID = 501
        const val EXTRACTED_FIELDS_EXTRA = "extractedFields"
        const val PACKAGE_SCHEME = "package"
    }

    /**
     * Null when the device has no NFC adapter; enabling and disabling dispatch then do nothing.
     */
    private var nfcAdapter: NfcAdapter? = null

    private lateinit var nfcPassportFragment: BaseNfcPassportFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        setContentView(R.layout.gallero_sdk_activity_nfc_camera)
        if (savedInstanceState == null) {
            nfcPassportFragment = createFragment()
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val customConfig = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                // Only keys declared in NfcPassportConfigurationParams are copied, so a bundle
                // holding one known key and one unknown key yields a map with a single entry.
                val config = NfcPassportConfigurationParams.values()
                    .filter { customConfig.containsKey(it.key) }
                    .associateTo(HashMap()) { it.key to customConfig.get(it.key) as Any }
                // The configuration is set before the fragment is added, so it is already stored
                // when the fragment's onCreateView applies it.
                nfcPassportFragment.setConfiguration(config)
            }
            addFragment(R.id.fragmentContainer, nfcPassportFragment, BaseNfcPassportFragment.TAG)
        } else {
            // The fragment keeps its instance across configuration changes, so it is found by tag
            // here rather than rebuilt, and its configuration carries over.
            nfcPassportFragment =
                supportFragmentManager.findFragmentByTag(BaseNfcPassportFragment.TAG) as BaseNfcPassportFragment
        }
    }

    override fun onResume() {
        super.onResume()
        enableNfcDispatch()
    }

    private fun enableNfcDispatch() {
        nfcAdapter?.let { adapter ->
            val intent = Intent(this, javaClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
            val filter = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED).apply {
                try {
                    addDataType("*/*")
                } catch (e: IntentFilter.MalformedMimeTypeException) {
                    throw RuntimeException("fail", e)
                }
            }
            val filters = arrayOf(filter)
            // Only tags that expose IsoDep are dispatched to this activity.
            val techList = arrayOf<Array<String>>(arrayOf(IsoDep::class.java.name))
            adapter.enableForegroundDispatch(this, pendingIntent, filters, techList)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with enableNfcDispatch in onResume; foreground dispatch is held only while the
        // activity is resumed.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if(NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            // The tag is forwarded as-is; the fragment passes it on to its NFC presenter.
            val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as Tag
            nfcPassportFragment.processNfcTag(tag)
        }
    }

    fun onCancelScanning() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelScanningLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun requestCameraPermission() = nfcPassportFragment.requestCameraPermission()

    override fun onBackPressed() {
        // Call super only if there is no back press intercepting inside child fragment
        if(!nfcPassportFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    fun finishWithResult(passportNfcData: NfcPassportScanningResult) {
        // The scanning result travels under EXTRACTED_FIELDS_EXTRA, which the caller reads from
        // the returned intent.
        setResult(Activity.RESULT_OK, buildResultIntent(passportNfcData))
        finish()
    }

    private fun buildResultIntent(passportNfcData: NfcPassportScanningResult): Intent =
        Intent().apply {
            putExtra(EXTRACTED_FIELDS_EXTRA, passportNfcData)
        }

    /**
     * Forwards to the fragment, which plays the success beep only when that option is on.
     */
    fun mrzProcessed() = nfcPassportFragment.mrzProcessed()

    abstract fun createFragment() : BaseNfcPassportFragment
}
