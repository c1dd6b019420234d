/*
 * Hosts the workflow camera screen and hands its outcome back to the caller. newIntent packs a
 * scanner configuration, a Workflow and a step-to-scanner class map into extras, and onCreate
 * unpacks them to build a WorkflowCameraFragment on first creation. After recreation it finds the
 * same fragment again by tag. The fragment's callbacks end the activity through the cancel and
 * finish methods, each of which sets a result code before finish().
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.camera.configuration.WorkflowScannerConfigurationParams
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import java.io.Serializable

class WorkflowScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {
    /**
     * Assigned in both branches of onCreate, so requestCameraPermission, playBeep and
     * onBackPressed must only run after onCreate.
     */
    private lateinit var workflowFragment: WorkflowCameraFragment
    companion object {
        /** Set of custom configuration parameters. */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"
        private const val WORKFLOW = "WORKFLOW"
        /** Intent extra that will contain [Workflow] object. */
        const val WORKFLOW_EXTRA = "WORKFLOW_EXTRA"
        /** Intent extra that will contain results from [WorkflowStepResult] object. */
        const val WORKFLOW_RESULT_EXTRA = "WORKFLOW_RESULT_EXTRA"
        /**
         * Result code set by onCancelSnappingLicenseInvalid, so callers can tell a license failure
         * apart from a plain cancel.
         */
        const val RESULT_LICENSE_INVALID = 502
        private const val PACKAGE_SCHEME = "package"
        /**
         * Creates an intent for the Workflow Camera activity.
         */
        @JvmStatic
        fun newIntent(
                context: Context,
                documentScannerConfiguration: WorkflowScannerConfiguration,
                workflow: Workflow,
                workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap()
        ): Intent {
            val intent = Intent(context, WorkflowScannerActivity::class.java)
            val customCameraConfigBundle = Bundle()

            // Each entry goes into the bundle under its own key, and onCreate reads back only the
            // keys that match a WorkflowScannerConfigurationParams key.
            for ((key, value) in documentScannerConfiguration.getCameraConfiguration()) {
                customCameraConfigBundle.putSerializable(key, value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, customCameraConfigBundle)
            intent.putExtra(WORKFLOW, workflow)
            // Because of the default argument, an intent built here always carries this extra,
            // possibly as an empty map.
            intent.putExtra(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)

            return intent
        }
    }

    /**
     * Built once, on the first getComponent call, from the sdkComponent of a new GalleroSDK
     * wrapping the application.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
                .rXModule(RXModule())
                .sdkComponent(GalleroSDK(application).sdkComponent)
                .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_workflow_camera)

        // A null state means first creation; after recreation the fragment manager restores the
        // fragment, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            val configuration = intent.takeIf { it.hasExtra(CUSTOM_CONFIGURATION) }?.let { intent ->
                val bundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                val map = HashMap<String, Serializable>()
                // Iterating the enum, not the bundle, means unknown keys in the bundle are
                // ignored.
                WorkflowScannerConfigurationParams.values()
                        .filter { bundle.containsKey(it.key) }
                        .forEach { map[it.key] = bundle.getSerializable(it.key)!! }

                map as Map<String, Serializable>
            } ?: mutableMapOf()

            // The WORKFLOW extra is required: without it this stays unset, and reading it for
            // newInstance throws.
            lateinit var workflow: Workflow
            intent.takeIf { it.hasExtra(WORKFLOW) }?.let { intent ->
                workflow = intent.getParcelableExtra<Workflow>(WORKFLOW)!!
            }
            // A missing extra yields an empty map, so the fragment always receives a non-null map.
            val workflowScanners = intent.takeIf { it.hasExtra(CUSTOM_WORKFLOW_SCANNERS) }?.let { intent ->
                intent.getSerializableExtra(CUSTOM_WORKFLOW_SCANNERS)!! as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            } ?: hashMapOf()

            workflowFragment = WorkflowCameraFragment
                    .newInstance(configuration, workflow, workflowScanners)

            // This tag must match the lookup in the else branch, or restoring after recreation
            // fails.
            addFragment(R.id.fragmentContainer, workflowFragment, "CameraFragmentTAG")
        } else {
            workflowFragment =
                    supportFragmentManager.findFragmentByTag("CameraFragmentTAG") as WorkflowCameraFragment
        }
    }

    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun finishWorkflow(workflowResult: WorkflowCameraPresenter.FinishWorkflow) {
        val returnIntent = Intent()
        returnIntent.putExtra(WORKFLOW_EXTRA, workflowResult.workflow)
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
        returnIntent.putParcelableArrayListExtra(WORKFLOW_RESULT_EXTRA, ArrayList(workflowResult.workflowResults))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun requestCameraPermission() {
        workflowFragment.requestCameraPermission()
    }

    fun playBeep() {
        workflowFragment.playBeep()
    }

    /**
     * The fragment handles the press first; super then finishes the activity, with RESULT_CANCELED
     * if no result was set.
     */
    override fun onBackPressed() {
        workflowFragment.onBackPressed()
        super.onBackPressed()
    }
}
