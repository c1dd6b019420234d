/*
 * Shows a result tip described by an ExCOKIQTip. After the layout is inflated, onViewCreated binds
 * each non-null field of the tip to the icon, texts and action button, fades the icon in, and
 * slides the text block up after a delay. The tip must be assigned before the view is created, for
 * example through createKIQConfirmationFragment, because configureViews reads it without a check.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.animation.AnimationUtils
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.setColorSpan
import com.google.android.material.button.MaterialButton

class KIQConfirmationFragment : FragmentBase() {

    /**
     * The delay lives in the companion, so it is one value shared by all instances; the getter
     * exposes it read-only outside the class.
     */
    companion object {
        private var delayForAnimation: Long = 300
        fun getDelayForAnimation(): Long {
            return delayForAnimation
        }
    }

    override val TAG: String = javaClass.simpleName
    override var fragmentName = "EXCO Tip Fragment"

    /**
     * Reading this in configureViews before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var exCOKIQTip: ExCOKIQTip
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kiq_tip_fragment, container, false) // Create View
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureViews()
    }

    private fun animateFadeIn(imageView: ImageView){
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in_timer)
        imageView.startAnimation(animation)
        imageView.visibility= View.VISIBLE
    }

    /**
     * The duration is forced to 500 ms and the start waits for delayForAnimation, so with the
     * default 300 ms the block starts sliding at 300 ms and finishes at about 800 ms; Handler()
     * posts to the looper of the calling thread, here the main thread.
     */
    private fun animateFadeUp(linearLayout: LinearLayout){
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_up_from_bottom_kiq)
        animation.duration = 500
        Handler().postDelayed(Runnable {
            linearLayout.startAnimation(animation)
            linearLayout.visibility = View.VISIBLE
        }, delayForAnimation)
    }

    private fun configureViews(){
        // Every field is optional: a null value leaves the matching view as the layout defines it.
        exCOKIQTip.apply {
            icon?.let {
                requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<ImageView>(R.id.kiq_result_icon).setImageResource(it)
                animateFadeIn(requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<ImageView>(R.id.kiq_result_icon))
            }
            title?.let {
                requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<TextView>( R.id.kiq_result_title ).text = it
            }
            content?.let {
                requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<TextView>( R.id.kiq_result_content ).text = it
            }
            ctaContent?.let {
                requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<TextView>( R.id.kiq_result_action_text ).text = it
                // Colours only the clickableContentPart portion of the call-to-action text in
                // turquoise_blue.
                clickableContentPart?.let { clickTxt->
                    requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<TextView>( R.id.kiq_result_action_text )
                        .setColorSpan(clickTxt, getColorFrom(R.color.turquoise_blue))
                }
                // LinkMovementMethod lets clickable spans in this text receive touches; it is set
                // whenever ctaContent is present, even with no highlighted part.
                requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<TextView>( R.id.kiq_result_action_text )
                    .setMovementMethod(LinkMovementMethod.getInstance())
            }
            // The button is made visible only when a title exists; an action with no title gets a
            // listener, but the button keeps its layout visibility.
            actionTitle?.let { btnTitle: String->
                requireView().findViewById<MaterialButton>(R.id.kiq_result_action_button).apply {
                   text = btnTitle
                   visibility = View.VISIBLE
                }
            }
            // The action is invoked as a no-argument function; if it is not one, the cast throws
            // ClassCastException when the button is clicked, not here.
            action?.let { btnAction->
                requireView().findViewById<MaterialButton>(R.id.kiq_result_action_button).setOnClickListener { (btnAction as () -> Unit)() }
            }
            // This listener covers the whole TextView, not only the coloured part, and it is bound
            // even when ctaContent is null.
            clickableContentAction?.let { clicAction->
                requireView().findViewById<View>(R.id.kiq_tip_content).findViewById<TextView>(R.id.kiq_result_action_text).setOnClickListener { (clicAction as () -> Unit)() }
            }

        }
        // Runs after all fields are bound, whichever of them were present.
        animateFadeUp(requireView().findViewById<LinearLayout>(R.id.kiq_result_text_block))

    }

    /**
     * An instance method that builds a new fragment and leaves this one unchanged; the tip is
     * stored in a field, not in the arguments bundle.
     */
    fun createKIQConfirmationFragment(tip: ExCOKIQTip): KIQConfirmationFragment {
        val kiqConfirmationFragment = KIQConfirmationFragment()

                kiqConfirmationFragment.apply {
                    this.exCOKIQTip = tip
                }

        return kiqConfirmationFragment
    }


}
