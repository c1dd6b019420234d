/*
 * Provides shared after-purchase steps as AppTest extensions. showing finds the shown text views
 * with an exact text. tapOn waits for a text, then climbs to the nearest clickable ancestor and
 * clicks it. openMyCar signs in and opens a car card from My Cars, and openOrderTask chains it
 * with a tap on one of the placed order's tasks.
 */
package com.brivolio.brivolio.features.documentSign

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.mycars.deliveryStatus.ui.OPDActivity
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsOPDCardView
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The views under [view] that show [text]. */
fun showing(view: View, text: String): List<TextView> = when (view) {
    is TextView -> if (view.isShown && view.text.toString() == text) listOf(view) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { showing(view.getChildAt(it), text) }
    else -> emptyList()
}

/** Taps [text] on [activity]'s screen (the nearest view around it that takes a tap), once the app shows it. */
fun AppTest.tap(activity: Activity, text: String) = tapOn(text) { activity.window.decorView }

/** Taps [text] under the view [root] gives (the nearest view around it that takes a tap), once the app shows it. */
fun AppTest.tapOn(text: String, root: () -> View?) {
    try {
        // root is called again on every poll, because the screen may not be attached yet or may be
        // replaced while the test waits.
        waitFor { root()?.let { showing(it, text).isNotEmpty() } == true }
    } catch (e: AssertionError) {
        // On a timeout, the rethrown error lists every text under root, so a failure shows what
        // the screen held instead.
        throw AssertionError("\"$text\" not among ${root()?.let { texts(it) }}")
    }
    var view: View = showing(root()!!, text).first()
    // The matched text view is often not the clickable one, so the loop walks up through the
    // parents to the first view with a click listener.
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

/** Signed in, from the launcher to My Cars, where the car of [cardType] is tapped. */
fun AppTest.openMyCar(cardType: Class<out View>) {
    signIn()
    val main = launch()
    // Setting the tab id switches to My Cars as a tap would.
    main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
    var card: View? = null
    waitFor {
        val cars = main.findViewById<RecyclerView>(R.id.myCarsRecyclerView)
        // The list fills asynchronously, so the lookup repeats on every poll. Only attached rows
        // are searched, and the first instance of cardType wins.
        card = cars?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { cardType.isInstance(it) } }
        card != null
    }
    card!!.performClick()
}

/** The seeded order that is placed and on its way (the 2019 Subaru Outback). */
val AppTest.placedOrder get() = server.state.purchases.first { it.purchaseId == 5002L }

/** Signed in, from My Cars to the placed order's screen, where [task] is tapped. */
fun AppTest.openOrderTask(task: String) {
    // The on-its-way card opens OPDActivity, where the task text is then tapped.
    openMyCar(MyCarsOPDCardView::class.java)
    tap(started(OPDActivity::class.java), task)
}
