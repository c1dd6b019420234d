package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams

/**
 * Starting new activity to crop/edit image
 */
class CroppingActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily on first use, because the activity's application is not available while the
     * activity is being constructed.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().rXModule(RXModule())
                .sdkComponent(GalleroSDK(application).sdkComponent)
                .build()
    }

    override fun getComponent() = sdkUIComponent

    companion object {
        /**
         * Extra key of the edited page returned on success
         */
        const val EDITED_PAGE_EXTRA = "EDITED_PAGE_EXTRA"
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val EDIT_POLYGON_FRAGMENT_TAG = "EditPolygonFragmentTAG"

        /** Action state resultCode: License is invalid  */
        const val RESULT_LICENSE_INVALID = 501

        /**
         * Creates new intent
         *
         * @param context       Android context
         * @param croppingConfiguration Configuration [CroppingConfiguration].
         * All the configuration has to be pass to launch the new activity
         *
         * @return new Intent with configuration
         */
        @JvmStatic
        fun newIntent(context: Context, croppingConfiguration: CroppingConfiguration): Intent {
            val intent = Intent(context, CroppingActivity::class.java)
            val bundle = Bundle()
            // Each value goes in with putSerializable, so every configuration value has to be
            // Serializable.
            for ((key, value) in croppingConfiguration.editPolygonConfiguration) {
                bundle.putSerializable(key, value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, bundle)
            return intent
        }
    }

    private lateinit var editPolygonFragment: EditPolygonFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_cropping)

        // On recreation the fragment manager restores the fragment itself, so adding a new one
        // would stack a second copy; it is found by tag instead.
        if (savedInstanceState == null) {
            editPolygonFragment = EditPolygonFragment()
            addFragment(R.id.fragmentContainer, editPolygonFragment, EDIT_POLYGON_FRAGMENT_TAG)

        } else {
            editPolygonFragment = supportFragmentManager.findFragmentByTag(EDIT_POLYGON_FRAGMENT_TAG)
                    as EditPolygonFragment
        }

        // Runs on every onCreate, so the configuration is applied again to a restored fragment.
        if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
            val bundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)
            val params = HashMap<String, Any>()
            // Only keys listed in CroppingConfigurationParams are forwarded; any other bundle
            // entries are ignored.
            for (param in CroppingConfigurationParams.values()) {
                if (bundle.containsKey(param.key)) params[param.key] = bundle[param.key]!!
            }

            editPolygonFragment.setConfiguration(params)
        }
    }

    /**
     * Close edit activity with returning the edited page
     *
     * @param finishEdit [EditPolygonPresenter.FinishEdit] contains the edited page
     */
    fun closeEdit(finishEdit: EditPolygonPresenter.FinishEdit) {
        val intent = Intent()
        // The caller reads the page back under EDITED_PAGE_EXTRA as a Parcelable.
        intent.putExtra(EDITED_PAGE_EXTRA, finishEdit.page!! as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Close edit activity if license is invalid
     */
    fun closeEditLicenseInvalid() {
        // Returns code 501 with no data intent, so the caller gets no page.
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }
}
