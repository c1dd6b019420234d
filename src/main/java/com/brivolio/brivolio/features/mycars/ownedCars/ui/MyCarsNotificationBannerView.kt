/*
 * A LinearLayout banner that inflates its layout on construction and shows a title plus optional
 * body text.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R

class MyCarsNotificationBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.my_cars_notification_banner_view, this, true)
    }

    /**
     * A null title clears the title text, but a null content leaves the earlier body text in
     * place, whether it came from a previous call or from the layout.
     */
    fun populateView(title: String?, content: String?) {
        findViewById<TextView>(R.id.tvNotificationText).text = title
        if (content != null) {
            findViewById<TextView>(R.id.tvNotificationContentText).text = content
        }
    }
}
