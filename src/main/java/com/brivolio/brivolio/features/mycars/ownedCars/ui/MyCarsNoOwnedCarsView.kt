/*
 * An empty-state panel shown when the user owns no cars. It inflates its layout, the host calls
 * setupViewsForLoggedIn to switch between a signed-out group and a find-cars button, and the host
 * passes in click handlers for the sign-in and find-cars buttons.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.brivolio.brivolio.R
import com.google.android.material.button.MaterialButton

class MyCarsNoOwnedCarsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.no_owned_cars_view, this, true)
    }

    /**
     * The two states never overlap: logged in hides the whole signed-out Group and shows
     * find-cars, and logged out does the opposite.
     */
    fun setupViewsForLoggedIn(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            findViewById<Group>(R.id.signedOutGroup).visibility = View.GONE
            findViewById<MaterialButton>(R.id.findCarsBtn).visibility = View.VISIBLE
        } else {
            findViewById<Group>(R.id.signedOutGroup).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.findCarsBtn).visibility = View.GONE
        }
    }

    /**
     * setOnClickListener keeps only one listener, so each call replaces the previous one.
     */
    fun setupSignInListener(listener: OnClickListener) {
        findViewById<MaterialButton>(R.id.myCarsSignInButton).setOnClickListener(listener)
    }

    fun setupFindCarsListener(listener: OnClickListener) {
        findViewById<MaterialButton>(R.id.findCarsBtn).setOnClickListener(listener)
    }
}
