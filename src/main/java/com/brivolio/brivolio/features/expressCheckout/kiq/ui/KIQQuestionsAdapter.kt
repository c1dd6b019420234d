/*
 * Feeds a ViewPager2 one page per question, building each page's fragment on demand from the
 * question, its position and the shared answer listener.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Question

class KIQQuestionsAdapter(fragmentActivity: FragmentActivity, val questions: List<Question>, val optionListener: (questionNumber: Int, selectedAnswerData: Int) -> Unit) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = questions.size

    override fun createFragment(position: Int): Fragment {
        // The page position doubles as the question number that the fragment reports back through
        // the listener.
        return KIQQuestionsFragment(questions[position], position, optionListener)
    }
}
