/*
 * One end-to-end check of the first launch: launch() returns Main once the splash has finished,
 * and koin() reads the caches the splash filled on the way.
 */
package com.brivolio.brivolio.features.splash

import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.ModalDialogInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The splash prefetches from the server, then Main shows its tabs on explore. */
class LaunchTest : AppTest() {

    @Test
    fun splashPrefetchesThenMainShowsTheExploreTab() {
        val main = launch()

        // The model is read with !!, so a splash that stored no support model fails here with a
        // NullPointerException rather than an assertion message.
        assertEquals(listOf("modal_home", "modal_loans"), koin<ModalDialogInterface>().getSupportModel()!!.modals.map { it.id })
        val tabs = main.findViewById<BottomNavigationView>(R.id.navView)
        assertEquals(R.id.navigation_explore, tabs.selectedItemId)
        // Menu items are read by index, so this also pins their order, not just which four tabs
        // exist.
        assertEquals(listOf(R.id.navigation_explore, R.id.navigation_sell, R.id.navigation_mycars, R.id.navigation_account),
                (0 until tabs.menu.size()).map { tabs.menu.getItem(it).itemId })
    }
}
