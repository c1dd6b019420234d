/*
 * Builds a summary screen of already-answered verification sections, one OptionTextView row per
 * selected section, plus a confirm button. The header, subtitle and button label depend on whether
 * item.type equals the view model's ownership or income verification type. Tapping a row rewinds
 * the shared KIQViewModel's answers to that row's position. After a delay, it reports the view
 * model's current section index to optionListener. The button passes item.type to buttonListener.
 * populateViews runs from onViewCreated because every lookup goes through requireView, which
 * throws before a view exists.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.Option
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.VerificationOARequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationType
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.OptionTextView
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.google.android.material.button.MaterialButton
import java.util.Locale

class VerificationTypeSummaryFragment(
    val item: VerificationOARequestModel,
    private val optionListener: (Int) -> Unit,
    private val buttonListener: (String) -> Unit
) : FragmentBase() {

    private var mContext: Context? = null
    override val TAG: String = this::class.java.simpleName
    override var fragmentName = "VerificationType Summary Fragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.kiq_questions_view_pager_layout, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
    }

    /**
     * Milliseconds to wait before optionListener fires; with 500, a tap is reported half a second
     * later.
     */
    private var nextQuestionDelay: Long = 500

    // ViewModel taken from the verification scope.
    private val mKIQViewModel: KIQViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.VERIFICATION).inject()

    private fun setHeaderAndSubTitle() {
        // If item.type matches neither type, the header, subtitle and button label keep whatever
        // the layout defines.
        if(item.type == mKIQViewModel.getAppropriateVerificationType(VerificationType.OWNERSHIP)){
            requireView().findViewById<TextView>(R.id.kiq_question_header).text =
                context?.getString(R.string.exco_summary_ownership_header)
            requireView().findViewById<TextView>(R.id.kiq_question_subtitle).text =
                context?.getString(R.string.exco_summary_ownership_subtitle)
            // Only the ownership branch makes the subtitle visible; the income branch leaves its
            // visibility as the layout sets it.
            requireView().findViewById<TextView>(R.id.kiq_question_subtitle).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.vt_summary_button).setText(R.string.next)
        }else if(item.type == mKIQViewModel.getAppropriateVerificationType(VerificationType.INCOME)){
            requireView().findViewById<TextView>(R.id.kiq_question_header).text =
                context?.getString(R.string.exco_summary_income_header)
            requireView().findViewById<MaterialButton>(R.id.vt_summary_button).setText(R.string.exco_summary_looks_right)
        }
    }

    /**
     * Splits only on single spaces, so "home state" becomes "Home State". Doubled spaces produce
     * empty words that are kept as they are.
     */
    private fun String.capitalizeWords() = split(" ").map { it.capitalize() }.joinToString(" ")

    private fun populateViews() {

        setHeaderAndSubTitle()

        requireView().findViewById<MaterialButton>(R.id.vt_summary_button).setOnClickListener {
            buttonListener(item.type)
        }

        repeat(item.selectedSections.size){ i ->
            val selectedSection = item.selectedSections[i]
            val optionView = OptionTextView(requireContext())
            // Throws if description is null. Lowercasing first makes an all-caps description read
            // as title case after capitalizeWords.
            val sectionText = selectedSection.description!!.toLowerCase(Locale.getDefault()).capitalizeWords()
            optionView.setTitle(sectionText)
            // Only the first selected option is shown. An empty selectedOptions list throws, and
            // so does an element that is not an Option.
            val optionText = (selectedSection.selectedOptions[0] as Option).title
            optionText?.run { optionView.setSubTitle(this) }
            optionView.showEditButton()
            optionView.setOnClickListener {
                // A section whose id matches the home-state string, ignoring case, counts as an
                // option picker and is not toggled on edit.
                val isOptionPicker = selectedSection.id.equals(getString(R.string.verification_drop_down_home_state), ignoreCase = true)
                onEditButtonClick(isOptionPicker, optionView,i)
            }
            requireView().findViewById<LinearLayout>(R.id.kiq_questions_options_root_layout)
                .addView(optionView)
        }
        requireView().findViewById<MaterialButton>(R.id.vt_summary_button).visibility = View.VISIBLE
    }

    private fun onEditButtonClick(isOptionPicker: Boolean, optionView: OptionTextView, position: Int) {
        // Rewinds first so that getCurrentSectionIndex, read below, reflects the reset position.
        mKIQViewModel.resetAnswerBackTo(position)
        if (!isOptionPicker) {
            optionView.setButtonStatus(!optionView.getButtonSelected())
        }
        gotoNextQuestion(mKIQViewModel.getCurrentSectionIndex())

    }

    private fun gotoNextQuestion(selectedAnswerIndex: Int) {
        // Handler() uses the current thread's looper, which is the main thread when this runs from
        // a click listener.
        Handler().postDelayed({
            optionListener(selectedAnswerIndex)
        }, nextQuestionDelay)
    }
}
