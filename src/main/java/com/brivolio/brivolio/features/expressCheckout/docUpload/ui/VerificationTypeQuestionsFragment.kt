/*
 * Shows one verification question from the shared KIQViewModel as either tappable option rows or a
 * dropdown picker, chosen by the question's layout string. Option taps report the answer to the
 * view model immediately and to optionListener after a short delay. Picker choices report to the
 * view model and enable a Next button that calls buttonListener. Both listeners receive this
 * fragment's position together with the selected option index. onResume clears any visible
 * selection, so a revisited page starts unselected.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import ca.allanwang.kau.utils.postDelayed
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Options
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsSection
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.OptionTextView
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

/**
 * The position and both callbacks come in through the constructor rather than through arguments,
 * so they are not restored if the system recreates the fragment.
 */
class VerificationTypeQuestionsFragment
(val position: Int,private val optionListener: (questionPosition:Int, selectedAnswerIndex: Int) -> Unit,
 private val buttonListener: (questionPosition:Int, selectedAnswerIndex: Int) -> Unit): FragmentBase() {

    override var TAG: String = this.javaClass.simpleName
    private lateinit var mContext: Context
    // Stays -1 until the user picks an option, and is then overwritten with the latest tap or
    // dropdown index.
    private var currentlySelectedOptionIndex : Int = -1
    override var fragmentName: String = "VerificationType Questions Fragment"
    // Delay in milliseconds before optionListener fires, letting the tapped row show as selected
    // first.
    private var nextQuestionDelay: Long = 500
    // Holds the option rows in the same order as the question's options, so a list index matches
    // an answer index.
    private val optionViewArray: ArrayList<OptionTextView> = ArrayList()
    // The view model comes from the VERIFICATION scope, so this fragment reads whichever question
    // that shared instance currently reports.
    private val mKIQViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.VERIFICATION).inject<KIQViewModel>()

    companion object {
        fun newInstance(position: Int): VerificationTypeQuestionsFragment {
            // Both callbacks are no-ops here, so a fragment built this way records answers only in
            // the view model.
            return VerificationTypeQuestionsFragment(position, { _, _ -> }
            ) { _, _ -> }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.kiq_questions_view_pager_layout, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateView()
    }

    private fun populateView(){
        // The question is read once, when the view is created; later changes in the view model do
        // not redraw the page.
        val questionWithAvailableOptions = mKIQViewModel.getQuestionWithAvailableOptions()
        requireView().findViewById<TextView>(R.id.kiq_question_header).text =
            questionWithAvailableOptions.title

        if (questionWithAvailableOptions.subTitle!= null) {
            requireView().findViewById<TextView>(R.id.kiq_question_subtitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.kiq_question_subtitle).text =
                questionWithAvailableOptions.subTitle
        }

        // Case-sensitive comparison; any layout value other than the picker name falls through to
        // plain option rows.
        if (questionWithAvailableOptions.layout.equals(getString(R.string.picker_layout_name), false)) {
            //setlayout as picker
            setQuestionWithPicker(questionWithAvailableOptions)
        } else {
            setOptions(questionWithAvailableOptions.options)
        }
    }

    private fun setOptions(answerChoices: List<Options>){
        for (index  in answerChoices.indices) {
            val optionTextView =  OptionTextView(requireContext())
            val title = answerChoices[index].title
            if (title != null) {
                optionTextView.setTitle(title)
            }
            // Missing titles or subtitles are simply not set, so the row keeps the defaults of
            // OptionTextView.
            val SubTitle = answerChoices[index].subTitle
            if (SubTitle != null) {
                optionTextView.setSubTitle(SubTitle)
            }
            optionViewArray.add(optionTextView)
            requireView().findViewById<LinearLayout>(R.id.kiq_questions_options_root_layout)
                .addView(optionTextView)
            // Each listener captures its own index, so a tap on the third row reports index 2
            // together with that option's id.
            optionTextView.setOnClickListener {

                mKIQViewModel.processSelectedAnswer(index, answerChoices[index].id)
                val buttonSelectedStatus = optionTextView.getButtonSelected()
                currentlySelectedOptionIndex = index
                // Toggles from the row's previous state, so tapping an already selected row
                // unselects it, while the answer is still sent.
                optionTextView.setButtonStatus(!buttonSelectedStatus)
                // Must run after currentlySelectedOptionIndex is updated, because the loop keeps
                // only the row at that index.
                deselectOtherOptions(optionViewArray)
                gotoNextQuestion(index)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Option rows are unselected and a picker gets a fresh adapter, which drops any filtered
        // dropdown state.
        deselectAllOptions()
    }

    private fun deselectAllOptions(){
        val questionWithAvailableOptions = mKIQViewModel.getQuestionWithAvailableOptions()

        // Matches ignoring case, against a different string resource from the one populateView
        // checks.
        if (!questionWithAvailableOptions.layout.equals(getString(R.string.layout_picker), true)) {
            for (item in optionViewArray.indices) {
                optionViewArray[item].setButtonStatus(false)
            }
        } else {
            resetAdapter(questionWithAvailableOptions)
        }
    }

    private fun showNextButton(status: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.vt_summary_button).visibility =
            View.VISIBLE
        // The button appears only on picker questions; option rows advance through optionListener
        // instead.
        requireView().findViewById<MaterialButton>(R.id.vt_summary_button)
            .setText(getString(R.string.next))
        requireView().findViewById<MaterialButton>(R.id.vt_summary_button).setOnClickListener {
            buttonListener.invoke(position, currentlySelectedOptionIndex)
        }

        // Starts disabled and is enabled by the first dropdown pick, so buttonListener is not
        // reached while the index is still -1.
        requireView().findViewById<MaterialButton>(R.id.vt_summary_button).isEnabled = status

    }

    private fun resetAdapter(question: VerificationOptionsSection) {
        val optionsDropdownList: MutableList<String> = ArrayList()
        val size = question.options.size
        for (i  in 0 until size) {
            // Each title is lowercased and then only its first letter is capitalized, so "NEW
            // YORK" shows as "New york".
            optionsDropdownList.add(
                question.options[i].title.toString().toLowerCase(Locale.getDefault())
                    .capitalize()
            )
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            mContext, R.layout.exco_state_menu_popup_item,
            optionsDropdownList
        )
        // Finds the dropdown that setQuestionWithPicker added under the options root layout.
        val dropDown = requireView().findViewById<LinearLayout>(R.id.kiq_questions_options_root_layout)
            .findViewById<TextInputLayout>(R.id.exco_dropdown_root)
            .findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown)
        dropDown.setAdapter(adapter)
    }

    private fun setQuestionWithPicker(question: VerificationOptionsSection) {
        showNextButton(false)
        val optionsDropdownList: MutableList<String> = ArrayList()
        val size = question.options.size
        for (i in 0 until size) {
            optionsDropdownList.add(
                question.options[i].title.toString().toLowerCase(Locale.getDefault())
                    .capitalize()
            )
        }
        // Inflated with attachToRoot false so the root's layout params apply, then added
        // explicitly on the next line.
        val dropDownView: View = layoutInflater.inflate(
            R.layout.exco_drop_down_layout,
            requireView().findViewById<LinearLayout>(R.id.kiq_questions_options_root_layout), false
        )
        requireView().findViewById<LinearLayout>(R.id.kiq_questions_options_root_layout)
            .addView(dropDownView)
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            mContext, R.layout.exco_state_menu_popup_item,
            optionsDropdownList
        )

        val dropDown = dropDownView.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown)
        dropDown.setAdapter(adapter)

        dropDown.setOnItemClickListener { adapterView, view, i, l ->
            val title = question.options[i].title
            if (title != null) {
                mKIQViewModel.processSelectedAnswer(i, title, true)
            }
            currentlySelectedOptionIndex = i
            showNextButton(true)
        }
    }


    private fun deselectOtherOptions(optionArray: ArrayList<OptionTextView>){
        for(item in optionArray.indices){
            if(item!=currentlySelectedOptionIndex){
                optionArray[item].setButtonStatus(false)
            }
        }
    }

    // Reports the answer after a short delay, then clears the chosen option's selection
    private fun gotoNextQuestion(selectedAnswerIndex: Int){
        postDelayed(nextQuestionDelay){
            optionListener.invoke(position, selectedAnswerIndex)
            // Guards picker questions, whose optionViewArray stays empty, and any index beyond the
            // rows.
            if(optionViewArray.isNotEmpty() && optionViewArray.size > selectedAnswerIndex) {
                optionViewArray[selectedAnswerIndex].setButtonStatus(false)
            }
        }
    }
}
