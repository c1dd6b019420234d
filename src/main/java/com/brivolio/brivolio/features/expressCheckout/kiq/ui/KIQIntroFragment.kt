/*
 * Hosts one intro panel inside a fragment. The layout is inflated in onCreateView, and once the
 * view exists the fragment reads a ScanIntroDataModel from its arguments. It then builds a
 * KIQIntroCustomView with the context stored in onAttach, populates it and adds it to the main
 * frame. The argument key depends on the IntroFragmentType stored under FRAGMENT_TYPE.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel

class KIQIntroFragment : FragmentBase() {

    enum class IntroFragmentType {
        ScreenSlider,
        SingleScreen
    }

    override val TAG: String = this.javaClass.simpleName
    override var fragmentName = "KIQ Intro Fragment"
    private lateinit var mContext: Context

    companion object {
        val FRAGMENT_TYPE = "fragment_type"

        /**
         * Returns an instance with no arguments, so populateViews adds nothing unless a caller
         * sets arguments first.
         */
        fun newInstance(): KIQIntroFragment {
            return KIQIntroFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kiq_fragment_layout, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populateViews()
    }

    private fun populateViews(){
        arguments?.let { bundle ->
            val introFragmentType = bundle.getSerializable(FRAGMENT_TYPE) as IntroFragmentType
            val scanIntroDataModel: ScanIntroDataModel?

            if(introFragmentType == IntroFragmentType.ScreenSlider){
                scanIntroDataModel = bundle.getSerializable("INTRO_SCREENS") as ScanIntroDataModel
            }else{
                scanIntroDataModel = bundle.getSerializable("KIQ_INTRO_SCREENS") as ScanIntroDataModel
            }

            // mContext is set in onAttach, which runs before onViewCreated, so it is initialised
            // by this point.
            val introView = KIQIntroCustomView(mContext)
            scanIntroDataModel?.run {
                introView.populateView(this)
                requireView().findViewById<FrameLayout>(R.id.kiq_fragment_main).addView(introView)
            }
        }
    }


}
