/*
 * Shared steps for the My Cars tests, each clicking or scrolling and then polling with waitFor
 * until the view it returns exists.
 */
package com.brivolio.brivolio.features.mycars

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.main.ui.MainActivity

/** Taps the my cars tab and waits for its list of [cards] owned cars. */
fun AppTest.openMyCars(main: MainActivity, cards: Int): RecyclerView {
    main.findViewById<View>(R.id.navigation_mycars).performClick()
    var list: RecyclerView? = null
    // Looked up on every poll, since the tab's list may not exist yet; waiting ends only at the
    // exact card count.
    waitFor { list = main.findViewById(R.id.myCarsRecyclerView); list?.adapter?.itemCount == cards }
    return list!!
}

/** The card at [position], scrolled into view. */
fun AppTest.card(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    var card: View? = null
    waitFor { card = list.findViewHolderForAdapterPosition(position)?.itemView; card != null }
    return card!!
}
