/*
 * Checks favourites against the fake server's user record: the favorites tab lists them, the heart
 * on a search result adds and removes a vehicle there, and the tab's count follows a change made
 * while signed out. The `favorites` getter re-reads server state on every access, so each
 * `waitFor` sees the server's latest list. `openFavorites` reaches the list through the bottom
 * navigation and the my-cars tabs, and `rows` keeps only the children that show a make and model.
 */
package com.brivolio.brivolio.features.favorite

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.brivolio.brivolio.features.searchResultsPage.listedVehicles
import com.brivolio.brivolio.features.searchResultsPage.tap
import com.brivolio.brivolio.features.searchResultsPage.openLifestyle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test

/** Favouriting from the results and the favorites list (my cars' favorites tab). */
class FavoritesTest : AppTest() {

    /**
     * `single` throws if the test user is missing or listed twice.
     */
    private val favorites get() = server.state.users.single { it.email == "jamie.rivera@example.com" }.favorites

    @Test
    fun theFavoritesTabListsTheUsersFavorites() {
        signIn()
        val list = launch().openFavorites()

        // Both sides are sorted, so row order does not matter. The make-and-model text may span
        // two lines, so its line breaks become spaces to match the vehicle's name.
        assertEquals(favorites.map { server.state.vehicle(it)!!.name }.sorted(),
            list.rows().map { it.findViewById<TextView>(R.id.tvMakeModel).text.toString().replace('\n', ' ') }.sorted())
    }

    @Test
    fun theHeartOnAResultFavoritesTheVehicleAndASecondTapUnfavoritesIt() {
        val main = launch()
        signIn()
        val results = openLifestyle(main, 3)
        waitFor { results.listedVehicles().isNotEmpty() }
        // Picks a row that is not yet favourited, so the first tap adds and the second removes.
        val row = results.listedVehicles().indexOfFirst { !it.favorited }
        val stockNumber = results.listedVehicles()[row].stockNumber
        val list = results.findViewById<RecyclerView>(R.id.linearPagingRecyclerView)

        list.tap(row, R.id.ivLike)
        waitFor { stockNumber in favorites }
        list.tap(row, R.id.ivLike)
        waitFor { stockNumber !in favorites }
    }

    @Test
    fun afterSigningOutAndBackInTheFavoritesTabCountsTheNewFavorites() {
        signIn()
        val main = launch()
        main.openFavorites()
        ConsumerApplication.me.logout()
        // Removed on the server while signed out. The wait below expects one row afterwards, so
        // the user starts with two favourites.
        favorites.removeAt(0)
        signIn()

        val tabs = main.findViewById<TabLayout>(R.id.myCarsTabLayout)
        // Switching away from the favorites tab and back makes it load again for the newly
        // signed-in user.
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(1)!!.select()
        waitFor { main.findViewById<RecyclerView>(R.id.favoriteCarsRecyclerView)?.rows()?.size == 1 }
        assertEquals("Favorites (1)", tabs.getTabAt(1)!!.text.toString())
    }

    private fun MainActivity.openFavorites(): RecyclerView {
        findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
        // The favourites tab at index 1 exists only once the my-cars screen has both tabs.
        waitFor { findViewById<TabLayout>(R.id.myCarsTabLayout)?.tabCount == 2 }
        findViewById<TabLayout>(R.id.myCarsTabLayout).getTabAt(1)!!.select()
        // Returns only once every server favourite has a row.
        waitFor { findViewById<RecyclerView>(R.id.favoriteCarsRecyclerView)?.rows()?.size == favorites.size }
        return findViewById(R.id.favoriteCarsRecyclerView)
    }

    /**
     * Counts attached children only, and drops any child without a make-and-model view.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.tvMakeModel) != null }
}
