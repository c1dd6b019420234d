/*
 * Opens keyword search from the main screen's search bar, types a partial query, waits for one
 * suggestion and taps its row. It then checks that the chosen text is returned, and that on
 * reopening with an empty box it is the only recent search listed.
 */
package com.brivolio.brivolio.features.keywordsSearch

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.features.keywordsSearch.ui.KeywordSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Keyword suggestions as the user types, and the searches made listed when the box is empty. */
class KeywordSearchTest : AppTest() {

    @Test
    fun aChosenSuggestionIsSearchedAndListedAmongRecentSearches() {
        val main = launch()
        main.findViewById<android.view.View>(R.id.searchBarHolder).performClick()
        val search = started(KeywordSearchActivity::class.java)
        search.findViewById<EditText>(R.id.searchBarTextView).setText("toyota ra")
        // Suggestions load asynchronously, so the test polls until the wanted one appears instead
        // of reading the list right after typing.
        waitFor { search.suggestions().contains("Toyota RAV4") }
        val list = search.findViewById<RecyclerView>(R.id.keywordSuggestionsRecyclerView)
        list.findViewHolderForAdapterPosition(search.suggestions().indexOf("Toyota RAV4"))!!.itemView.performClick()

        assertEquals("Toyota RAV4", shadowOf(search).resultIntent.getStringExtra(BrivolioConstants.keywordSearchIntent))
        main.findViewById<android.view.View>(R.id.searchBarHolder).performClick()
        // Exactly one entry shows the choice was stored once and nothing else was added.
        assertEquals(listOf("Toyota RAV4"), started(KeywordSearchActivity::class.java).suggestions())
    }

    private fun KeywordSearchActivity.suggestions(): List<String> {
        val list = findViewById<RecyclerView>(R.id.keywordSuggestionsRecyclerView)
        // Robolectric lays nothing out by itself; measuring and laying the list out at 1080 by
        // 2000 binds its rows, and only rows that fit become children.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.suggestionTextView).text.toString() }
    }
}
