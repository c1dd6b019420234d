package com.brivolio.brivolio.features.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.dashboard.ui.DashboardActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test

/** J24: a delivered car's dashboard, opened from my cars. */
class DashboardTest : AppTest() {

    @Test
    fun theDeliveredCarOpensItsDashboard() {
        signIn()
        val main = launch()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
        var card: View? = null
        waitFor { main.findViewById<RecyclerView>(R.id.myCarsRecyclerView)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it is MyCarsPostPurchaseCardView } }.also { card = it } != null }
        card!!.performClick()
        val dashboard = started(DashboardActivity::class.java)

        waitFor { texts(dashboard.window.decorView).any { "Mazda" in it } }
        assertTrue(texts(dashboard.findViewById(R.id.recallsInfoSection)).any { it.isNotBlank() })
    }
}
