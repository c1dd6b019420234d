/*
 * Shows one of two end-of-step screens for the verification flow: a waiting screen with a blinking
 * car image, or a success screen that calls its listener straight away. Settings come from the
 * constructor first. onViewCreated then lets any values found in the arguments bundle replace them
 * before startAnimation picks a branch. The header and subtitle are string resource ids from
 * AnimationData and are set only when present.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.features.expressCheckout.AnimationData
import com.brivolio.brivolio.features.expressCheckout.AnimationListener
import com.brivolio.brivolio.features.expressCheckout.AnimationType

class VerificationTypeAnimationFragment(var animationType: AnimationType,
                                        var animationData: AnimationData?,
                                        var animationEndedListener: () -> Unit): FragmentBase() {

    override val TAG: String = javaClass.simpleName

    override var fragmentName = "VerificationType Animation Fragment"

    /**
     * The no-argument constructor lets the fragment manager re-create the fragment. It falls back
     * to the waiting animation with no texts and a listener that does nothing.
     */
    constructor() : this(AnimationType.CarWaitingAnimation, null, {})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.exco_success_animation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getArgs()
    }

    /**
     * Each bundle value replaces the constructor value only when it is non-null, so a fragment
     * built through getInstance with no arguments keeps its constructor settings. The listener
     * travels in the bundle as a Serializable AnimationListener, and its animationListener lambda
     * is taken out of that wrapper.
     */
    private fun getArgs() {
        val animType = arguments?.getSerializable(ANIMATION_TYPE) as AnimationType?
        val animData = arguments?.getSerializable(ANIMATION_DATA) as AnimationData?
        val animListener = arguments?.getSerializable(ANIMATION_LISTENER) as AnimationListener?

        if (animType != null) {
            animationType = animType
        }
        if (animData != null) {
            animationData = animData
        }
        if (animListener != null) {
            animationEndedListener = animListener.animationListener
        }

        startAnimation()
    }

    /**
     * Any AnimationType other than these two leaves the views untouched and never calls the
     * listener.
     */
    private fun startAnimation() {
        if (animationType == AnimationType.CarWaitingAnimation) {
            val animationView: LottieAnimationView = requireView().findViewById(R.id.lottie_animation_view)
            // The waiting branch hides the Lottie view and uses only the blinking car image; it
            // never calls the listener.
            animationView.visibility = View.INVISIBLE
            animationData?.header?.let { header ->
                requireView().findViewById<TextView>(R.id.exco_animation_header)?.let {view ->
                    view.text = getString(header)
                }
            }
            animationData?.subTitle?.let { header ->
                requireView().findViewById<TextView>(R.id.exco_animation_subtitle)?.let {view ->
                    view.text = getString(header)
                }
            }
            val anim = AnimationUtils.loadAnimation(activity, R.anim.blink)
            requireView().findViewById<ImageView>(R.id.exco_car_view).startAnimation(anim)
        } else if (animationType == AnimationType.SuccessAnimation) {
            val animationView: FrameLayout = requireView().findViewById(R.id.car_animation_frame)
            animationView.visibility = View.INVISIBLE
            animationData?.header?.let { header ->
                requireView().findViewById<TextView>(R.id.exco_animation_header)?.let {view ->
                    view.text = getString(header)
                }
            }

            animationData?.subTitle?.let { header ->
                requireView().findViewById<TextView>(R.id.exco_animation_subtitle)?.let {view ->
                    view.text = getString(header)
                }
            }

            // The listener runs right after the texts are set, not when an animation ends, because
            // nothing is animated in this branch.
            animationEndedListener.invoke()
        }
    }



    companion object {
        const val ANIMATION_DATA = "animation_data"
        const val ANIMATION_LISTENER = "animation_listener"
        const val ANIMATION_TYPE = "animation_type"

        fun getInstance(animationType: AnimationType,
                        animationData: AnimationData?): VerificationTypeAnimationFragment {
            return VerificationTypeAnimationFragment(animationType, animationData) {}
        }
    }
}
