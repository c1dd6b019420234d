/*
 * Shows the result screen after proof of income, filling an inflated layout from an ExCOKIQTip
 * passed in the fragment arguments. onCreate reads the success flag and onCreateView inflates the
 * layout. onViewCreated sets up the tooltip through the base class, then reads the tip and calls
 * configureViews. configureViews copies each non-null tip field into its view, wires the tip's
 * callbacks to the button and the action text, and then slides the text block in after a short
 * delay. onDestroy cancels the base class countdown timer.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.ui

import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.setColorSpan
import com.brivolio.brivolio.features.expressCheckout.EXCOFragmentBase
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.ExCOKIQTip
import com.google.android.material.button.MaterialButton

class ProofOfIncomeConfirmationFragment : EXCOFragmentBase() {

    override val TAG = javaClass.simpleName
    override var fragmentName: String = "Proof of Income Confirmtion Fragment"

    var isSuccessFul: Boolean = false

    var exCOKIQTip: ExCOKIQTip? = null

    /**
     * These are the argument keys, so any code that builds this fragment's Bundle must use the
     * same strings.
     */
    companion object {
        const val ISSUCCESSFUL = "isSuccessFul"
        const val EXCOTIP_DATA = "Excotip_data"
    }

    /**
     * This is the delay in milliseconds before the text block's slide-up animation starts.
     */
    val delayForAnimation = 300L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! means the fragment must be created with an arguments Bundle, or this throws; a
        // missing key yields false.
        isSuccessFul = arguments!!.getBoolean(ISSUCCESSFUL, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.proof_of_income_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setupTooTipView()

        // The nullable cast turns a missing entry into a null tip, and configureViews then only
        // animates the text block; an entry of another type still throws ClassCastException.
        exCOKIQTip = arguments?.get(EXCOTIP_DATA) as ExCOKIQTip?

        configureViews()

    }

    private fun setupTooTipView() {

        requireView().findViewById<LinearLayout>(R.id.proof_of_income_exco_tooltip).apply {
            setupToolTipView(this)
        }
        getVehicleLockTimeDefault()

    }

    private fun animateFadeIn(it: ImageView) {

        val animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_timer)
        it.startAnimation(animFadeIn)
        it.visibility = View.VISIBLE


    }

    private fun animateFadeUp(it: LinearLayout) {

        val animFadeUp = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.slide_up_from_bottom_kiq)

        // This overrides the duration from the animation resource, so the slide lasts 500 ms and
        // starts 300 ms after the call.
        animFadeUp.duration = 500

        // Handler() binds to the calling thread's looper, here the main thread from onViewCreated,
        // so the view change runs on the UI thread.
        Handler().postDelayed(Runnable {
            it.startAnimation(animFadeUp)

            it.visibility = View.VISIBLE
        }, delayForAnimation)

    }

    private fun configureViews() {

        exCOKIQTip?.let { exCOKIQTip ->

            exCOKIQTip?.icon?.let { it ->
                requireView().findViewById<View>(R.id.proof_of_income_content)
                    .findViewById<ImageView>(R.id.kiq_result_icon).apply {
                        this.setImageResource(it)
                    }

                requireView().findViewById<View>(R.id.proof_of_income_content)
                    .findViewById<ImageView>(R.id.kiq_result_icon).apply {
                        // The icon fades in only when the tip has one; otherwise the image view
                        // keeps the state the layout gives it.
                        animateFadeIn(this)
                    }

            }

            exCOKIQTip?.title?.let {
                requireView().findViewById<View>(R.id.proof_of_income_content)
                    .findViewById<TextView>(R.id.kiq_result_title).text = it


            }

            exCOKIQTip?.content?.let {

                requireView().findViewById<View>(R.id.proof_of_income_content)
                    .findViewById<TextView>(R.id.kiq_result_content).text = it


            }

            exCOKIQTip?.ctaContent?.let { content ->

                requireView().findViewById<View>(R.id.proof_of_income_content)
                    .findViewById<TextView>(R.id.kiq_result_action_text).apply {

                        this.text = content

                        // Only the clickableContentPart substring of the call-to-action text is
                        // coloured.
                        exCOKIQTip?.clickableContentPart?.let {

                            this.setColorSpan(
                                it,
                                getColorFrom(R.color.turquoise_blue)
                            )

                        }

                        // LinkMovementMethod lets clickable spans in this text receive touches.
                        this.movementMethod = LinkMovementMethod.getInstance()

                    }
            }

            exCOKIQTip?.actionTitle?.let {

                // The button becomes visible only when actionTitle is present, and its listener
                // comes from a separate field; with a title but no action, the button does
                // nothing.
                requireView().findViewById<MaterialButton>(R.id.proof_of_income_confirmation_button).apply {
                    this.text = it
                    this.visibility = View.VISIBLE
                }
            }

            exCOKIQTip?.action?.let { tipAction ->

                requireView().findViewById<MaterialButton>(R.id.proof_of_income_confirmation_button).setOnClickListener {
                    tipAction.invoke()
                }

            }

            // The listener covers the whole action text view, not only the coloured span.
            exCOKIQTip?.clickableContentAction?.let { action ->

                requireView().findViewById<View>(R.id.proof_of_income_content)
                    .findViewById<TextView>(R.id.kiq_result_action_text)
                    .setOnClickListener {
                        action.invoke()
                    }
            }

        }

        // This runs outside the tip block, so the text block slides up even when no tip was
        // passed.
        requireView().findViewById<LinearLayout>(R.id.kiq_result_text_block).apply {
            animateFadeUp(this)
        }


    }

    override fun onDestroy() {

        super.onDestroy()
        // The safe call skips the cancel when the base class timer is null.
        purchaseLockCountdownTimer?.cancel()

    }

}
