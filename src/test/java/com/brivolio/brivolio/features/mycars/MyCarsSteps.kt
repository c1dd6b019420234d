package com.brivolio.brivolio.features.mycars

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.main.ui.MainActivity
import org.junit.Before
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A test is a fresh start of the app: what keeps its first instance in a static ("initialized"
 * flag, "instance" field), made on the first test's server, is made again from this test's Koin.
 */
abstract class FreshAppTest : AppTest() {
    @Before
    fun forgetSingletons() = File("src/main/java").walk().filter { it.extension == "kt" && "initialized.getAndSet(true)" in it.readText() ||
        it.name.endsWith("Authenticator.kt") && "instance: " in it.readText() }.forEach { file ->
        val type = Class.forName(file.path.removePrefix("src/main/java/").removeSuffix(".kt").replace('/', '.'))
        type.declaredFields.filter { it.name == "initialized" || it.name == "instance" }.forEach { field ->
            field.isAccessible = true
            (field.get(null) as? AtomicBoolean)?.set(false) ?: field.set(null, null)
        }
    }
}

/** Taps the my cars tab and waits for its list of [cards] owned cars. */
fun AppTest.openMyCars(main: MainActivity, cards: Int): RecyclerView {
    main.findViewById<View>(R.id.navigation_mycars).performClick()
    var list: RecyclerView? = null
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

/** The texts a view tree shows. */
fun View.shownTexts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
    else -> emptyList()
}
