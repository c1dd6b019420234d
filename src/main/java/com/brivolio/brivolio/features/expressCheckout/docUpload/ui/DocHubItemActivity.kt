/*
 * Displays one document-upload step. It reads the step and the progress counts from the launching
 * intent, stores the step in the injected view model and shows the step's intro in a fragment.
 * Scan and library-upload buttons both open ScanMainActivity for a result. When that activity
 * returns RESULT_OK, this screen passes RESULT_OK back to its caller and closes; any other result
 * leaves it open.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardIntro
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.brivolio.brivolio.features.gallero.ScanMainActivity
import com.google.android.material.button.MaterialButton

import org.koin.android.ext.android.inject

class DocHubItemActivity : EXCOBase() {

    private val mKIQViewModel: KIQViewModel by inject()
    override var screenName = "Doc Hub Item Activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.doc_hub_item_main)
        setupViews()
    }

    private fun setupViews() {
        setupToolTipView(findViewById<LinearLayout>(R.id.doc_hub_detail_parent_exco_tooltip))
        findViewById<ImageView>(R.id.kiq_questions_vp_backArrow).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.kiq_questions_vp_backArrow).setOnClickListener { finish() }
        // All three extras must be present: the casts to WizardStep and Int throw if a key is
        // missing or holds another type. A step with no intro shows no fragment.
        intent.extras?.let{
            val step = (it.getSerializable(DOC_HUB_CURRENT_STEP) as WizardStep)
            val completeStepCount = it.get(DOC_HUB_COMPLETED_STEPS) as Int
            val totalStepCount = it.get(DOC_HUB_TOTAL_STEPS) as Int
            setAndShowProgress(completeStepCount, totalStepCount)
            mKIQViewModel.saveCurrentWizardStep(step)
            step.intro?.let{intro -> setupFragment(intro)}
        }

        findViewById<MaterialButton>(R.id.doc_hub_detail_scan_button).setOnClickListener {
            val intent = Intent(this, ScanMainActivity::class.java)
            startActivityForResult(intent, ACTIVITY_SCAN)
        }

        findViewById<TextView>(R.id.doc_hub_upload_button).setOnClickListener {
            val intent = Intent(this, ScanMainActivity::class.java)
            intent.putExtra("uploadFromLib", true)
            startActivityForResult(intent, ACTIVITY_UPLOAD)
        }
        getVehicleLockTimeDefault()
    }

    private fun setupFragment(introData: WizardIntro) {
        val fragment = DocHubItemFragment.newInstance(introData)
        // The transaction goes on the back stack, so the system back press pops the fragment
        // first. The toolbar arrow calls finish directly instead.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.doc_hub_item_frame, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ACTIVITY_SCAN and ACTIVITY_UPLOAD are both 0, so a RESULT_OK from either launch takes
        // this first branch.
        if (requestCode == ACTIVITY_SCAN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (requestCode == ACTIVITY_UPLOAD && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * The key for the serialized WizardStep. Its string differs from the constant's name, so
         * callers must use the constant.
         */
        const val DOC_HUB_CURRENT_STEP = "doc_hub_intro_data"
        const val DOC_HUB_COMPLETED_STEPS = "doc_hub_completed_steps"
        const val DOC_HUB_TOTAL_STEPS = "doc_hub_total_steps"
        /**
         * These request codes are passed to startActivityForResult and matched in
         * onActivityResult.
         */
        const val ACTIVITY_SCAN = 0
        const val ACTIVITY_UPLOAD = 0

    }
}
