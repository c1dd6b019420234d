/*
 * Shows one KIQ question as a header over a column of tappable options and reports the picked
 * option to a listener. onViewCreated builds one OptionTextView per answer choice, adds it to the
 * options layout and keeps it in optionViewArray. Each click highlights the tapped option and
 * clears the others; after a delay it calls the listener with this page's position and the option
 * index. onResume clears every highlight whenever the page comes back into view.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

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
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Question

class KIQQuestionsFragment(
    val question: Question,
    val position: Int,
    val optionListener: (Int, Int) -> Unit
) : FragmentBase() {

    private var mContext: Context? = null
    override val TAG = this::class.java.simpleName
    override var fragmentName = "KIQ Questions Fragment"
    /**
     * Index of the last tapped option; it is -1 until the first tap and is not reset by onResume.
     */
    private var currentlySelectedOptionIndex: Int = -1
    /**
     * Milliseconds waited between a tap and the listener call.
     */
    private var nextQuestionDelay: Long = 500L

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
        populateViews()
    }

    override fun onResume() {
        super.onResume()
        deselectAllOptions()
    }

    private fun deselectAllOptions() {
        for (option in optionViewArray)
            option.setButtonStatus(false)
    }

    private val optionViewArray: ArrayList<OptionTextView> = ArrayList()
    private fun populateViews() {

        val questionHeaderTextView: TextView = requireView().findViewById(R.id.kiq_question_header)
        questionHeaderTextView.text = question.questionText

        val options = question.answerChoices

        // An empty answerChoices list gives the empty range 0..-1, so no options are added.
        for (index in 0..options.size - 1) {
            val option = OptionTextView(requireContext())
            optionViewArray.add(option)
            option.setTitle(options[index])

            val root: LinearLayout = requireView().findViewById((R.id.kiq_questions_options_root_layout))
            root.addView(option)

            option.setOnClickListener {
                // Read before toggling, so tapping an already highlighted option clears its
                // highlight, yet its index is still reported to the listener.
                val status = option.getButtonSelected()
                currentlySelectedOptionIndex = index

                option.setButtonStatus(!status)
                deselectOtherOptions(optionViewArray)

                //Process KIQ questions logic
                gotoNextQuestion(index)
            }
        }
    }

    private fun deselectOtherOptions(optionViewArray: ArrayList<OptionTextView>) {
        // Relies on currentlySelectedOptionIndex being set before this call; list positions match
        // answer indices because options are added in order.
        for (index in 0..optionViewArray.size - 1) {
            if (index != currentlySelectedOptionIndex) {
                val option = optionViewArray[index]
                option.setButtonStatus(false)
            }
        }
    }

    private fun gotoNextQuestion(selectedAnswerIndex: Int) {
        // notify the listener after a short delay
        Handler().postDelayed({
            optionListener(position, selectedAnswerIndex)
        }, nextQuestionDelay)
    }

    companion object {
        fun newInstance(question: Question, postion: Int): KIQQuestionsFragment {
            // Passes a listener that ignores its arguments, so fragments built here report no
            // answers.
            return KIQQuestionsFragment(question, postion) { _, _ -> }
        }
    }
}
