/*
 * Shows keyword suggestions in a RecyclerView, one inflated row per string, with the first
 * case-insensitive match of the current keyword styled bold black. The list and keyword are held
 * together, and updateSuggestionsAndKeyword swaps both and rebinds the rows. Tapping a row passes
 * its text to the supplied KeywordSuggestionClickListner.
 */
package com.brivolio.brivolio.features.keywordsSearch

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R

import java.util.Locale

class KeywordSearchSuggestionAdapter(
    private var context: Context,
    private var suggestions: List<String>,
    private var keyword: String,
    val onClickListener: KeywordSuggestionClickListner
) :
    RecyclerView.Adapter<KeywordSearchSuggestionAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.keyword_search_suggestion_item, parent, false)

        return ViewHolder(parent.context, view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val suggestion = suggestions[position]
        holder.onBindWithHowToItem(suggestion, keyword)
        // The listener is set on every bind, so a recycled row reports the suggestion it now
        // shows.
        holder.itemView.setOnClickListener {
            onClickListener.onClick(suggestion)

        }

    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    /**
     * Both values are replaced before notifyDataSetChanged, so each row is re-highlighted against
     * the new keyword. No diff is computed, so every visible row redraws.
     */
    fun updateSuggestionsAndKeyword(updatedSuggestions: List<String>, updatedKeyword: String) {
        this.suggestions = updatedSuggestions
        this.keyword = updatedKeyword
        notifyDataSetChanged()
    }

    class ViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        val suggestionTextView: TextView = view.findViewById(R.id.suggestionTextView)

        fun onBindWithHowToItem(suggestion: String, keyword: String) {

            // Highlight the first case-insensitive match of the keyword in bold black
            val targetIndex = suggestion.lowercase(Locale.US).indexOf(keyword.lowercase(Locale.US), 0, false)
            // For example, suggestion "Red Shoes" with keyword "shoe" gives index 4 and end 8, so
            // "Shoe" is styled.
            val targetEndIndex = targetIndex + keyword.length
            if (targetIndex != -1) {
                val styledText: Spannable = SpannableString(suggestion)
                // A single empty state set matches every view state, so the highlight stays black
                // when the row is pressed or selected.
                val colorStateList = ColorStateList(
                    arrayOf(intArrayOf()),
                    intArrayOf(Color.BLACK)
                )

                // A null family and a size of -1 keep the TextView's own font and size, so only
                // the style and color change.
                styledText.setSpan(
                    TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null),
                    targetIndex,
                    targetEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                suggestionTextView.text = styledText
            } else {
                // Setting plain text also drops a span left by an earlier bind of this recycled
                // holder.
                suggestionTextView.text = suggestion

            }

        }
    }
}
