/*
 * Checks that RecentKeywordSearchesProvider keeps keyword searches in the given SharedPreferences
 * newest first, with a repeated search moved to the front rather than listed twice.
 */
package com.brivolio.brivolio.core.cache

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecentKeywordSearchesProviderTest {

    @Test
    fun theNewestSearchComesFirstAndARepeatedOneMovesUp() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
        val searches = RecentKeywordSearchesProvider(preferences)
        assertEquals(emptyList<String>(), searches.getKeywordSearches())

        listOf("honda civic", "jeep", "tesla", "jeep").forEach { searches.saveKeywordSearch(it) }

        // A second provider over the same preferences reads the order back: the four saves leave
        // three entries, because the second "jeep" replaces the first at the head.
        assertEquals(listOf("jeep", "tesla", "honda civic"), RecentKeywordSearchesProvider(preferences).getKeywordSearches())
    }
}
