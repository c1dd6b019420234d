/*
 * Hosts the document-upload intro step: onCreate inflates doc_upload_main, wires its views, then
 * places a single-screen KIQIntroFragment into doc_upload_frame. setupViews has to run after
 * setContentView because every view it touches is found by id in that layout. The next button
 * slides up after a short delay and, when tapped, logs an analytics event and opens
 * VerificationTypeQuestionsActivity. The purchase lock countdown timer from EXCOBase is cancelled
 * when the activity is destroyed.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQIntroFragment
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel
import com.brivolio.brivolio.features.gallero.models.ScanIntroText
import com.google.android.material.button.MaterialButton
import java.io.Serializable

class DocUploadIntroActivity : EXCOBase() {
    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    override var screenName = "Doc Upload Intro Activity"

    /**
     * Milliseconds to wait before the next button is animated in and made visible.
     */
    private val delayForButtonAnimation: Long = 500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.doc_upload_main)


        setupViews()
        createDocUploadIntroFragment()
    }

    private fun createDocUploadIntroFragment() {
        val fragment = KIQIntroFragment()
        val args = Bundle()
        // The intro data goes under the "KIQ_INTRO_SCREENS" key, and the SingleScreen type tells
        // the fragment to show just this one screen.
        args.putSerializable("KIQ_INTRO_SCREENS", getDocUploadData())
        args.putSerializable(KIQIntroFragment.FRAGMENT_TYPE, KIQIntroFragment.IntroFragmentType.SingleScreen)
        fragment.arguments = args
        // Because the transaction is added to the back stack, the first back press pops this
        // fragment from the frame instead of finishing the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.doc_upload_frame, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Builds the one intro screen from the document-question icon, the header and content strings,
     * the next label and the theme button style. It is returned as Serializable so it can go
     * straight into Bundle.putSerializable.
     */
    private fun getDocUploadData(): Serializable {
        return ScanIntroDataModel(false,
            R.drawable.ic_documentquestion,
            ScanIntroText(R.string.doc_upload_intro_header),
            ScanIntroText(R.string.doc_upload_intro_content),
            null,
            R.string.next,
            R.style.Widget_BrivolioTheme_Button,
            null,
            null,
            17,
            true)
    }

    private fun setupViews() {
        val exco_tooltip = findViewById<LinearLayout>(R.id.doc_hub_parent_exco_tooltip)
        setupToolTipView(exco_tooltip)

        val progressBar = findViewById<ProgressBar>(R.id.kiq_questions_progressBar)

        progressBar.visibility = View.INVISIBLE
        getVehicleLockTimeDefault()

        val bottomSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up_from_bottom_kiq)

        // A Handler built with no Looper binds to the calling thread, which is the main thread
        // here, so the delayed block may touch views.
        val handler = Handler()
        handler.postDelayed({
            val nextButton = findViewById<MaterialButton>(R.id.doc_upload_intro_button)
            nextButton.startAnimation(bottomSlideUp)
            val view = findViewById<MaterialButton>(R.id.doc_upload_intro_button)
            view.visibility = View.VISIBLE
        }, delayForButtonAnimation)

        val scanNextButton = findViewById<MaterialButton>(R.id.doc_upload_intro_button)
        scanNextButton.setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("v2_tap_upload_document")
            val i = Intent(this, VerificationTypeQuestionsActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is nullable, so cancel runs only when one exists; this stops it from ticking
        // after the screen is gone.
        purchaseLockCountdownTimer?.cancel()
    }
}
