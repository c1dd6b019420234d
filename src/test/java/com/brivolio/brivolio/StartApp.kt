/*
 * Launches the app with AppTest's launch(), lets it settle and reports the screen: the visible
 * fragments as an indented tree, every shown non-blank text on its own line, and a PNG drawn from
 * the decor view.
 */
package com.brivolio.brivolio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the app from its launcher against the stand-in server; prints the activity
 * and fragments on screen and the texts they show, and writes a PNG of the screen.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        println("Stand-in server on ${server.address}")
        val main = launch()
        // Two seconds gives the first screen's network replies time to arrive and be posted.
        settle(2_000)
        show(main)
    }

    private fun show(activity: FragmentActivity) {
        println("Activity: ${activity.javaClass.name}")
        fun fragments(list: List<Fragment>, depth: Int) {
            // Hidden fragments are neither printed nor descended into; each level indents two more
            // spaces, starting at one level.
            list.filter { it.isVisible }.forEach {
                println("  ".repeat(depth) + "Fragment: ${it.javaClass.name}")
                fragments(it.childFragmentManager.fragments, depth + 1)
            }
        }
        fragments(activity.supportFragmentManager.fragments, 1)
        println("Texts:")
        fun texts(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) println("  " + view.text.toString().replace('\n', ' '))
            if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
        }
        val root = activity.window.decorView
        texts(root)
        // NATIVE graphics mode is what lets draw() fill the bitmap with real pixels; the decor
        // view already has the screen's size from setup().
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start/screen.png").absoluteFile
        // The path is relative to the working directory, and mkdirs creates the folder on the
        // first run.
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $png")
    }
}
