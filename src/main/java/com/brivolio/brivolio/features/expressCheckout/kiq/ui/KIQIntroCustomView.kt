/*
 * Builds a horizontal intro panel and fills it from a ScanIntroDataModel: an optional top image,
 * header and body text, and checklist rows read from a string array resource. Construction
 * inflates the layout once, and populateView must then be called to set the content, looking up
 * child views by id on this instance. When the model's animateText flag is set, the image fades in
 * and the middle frame slides up. Text colour and alignment change only through setTextViewColor.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel

class KIQIntroCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init{
        inflate(context)
    }

  /**
   * The inflated layout is attached directly to this view (attachToRoot true), so the child ids
   * used by populateView resolve through this instance's findViewById.
   */
  private fun inflate(context: Context){
      val layoutInflater =
          context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      layoutInflater.inflate(R.layout.activity_kiq, this, true)
      orientation = HORIZONTAL
  }

    /**
     * A section is skipped when its model field or resource id is null, which leaves the layout's
     * default content in place. Calling this again appends another set of checklist rows, because
     * rows are added without clearing the container.
     */
    fun populateView(scanIntroDataModel: ScanIntroDataModel){

        //top image
        scanIntroDataModel.imageHeader?.let {
            val imageTopPic: Drawable? = context.getDrawable(it)
            scanIntroDataModel.let { model ->
                findViewById<ImageView>(R.id.kiq_intro_top_image).setImageDrawable(imageTopPic)
                if (model.animateText) {
                    val topImageAnimation =
                        AnimationUtils.loadAnimation(context, R.anim.fade_in_timer)
                    findViewById<ImageView>(R.id.kiq_intro_top_image).startAnimation(
                        topImageAnimation
                    )
                }
            }
        }

        //header string
        scanIntroDataModel.header?.run {
            this.resource?.let { resource ->
                findViewById<TextView>(R.id.kiq_intro_header).text = context.getText(resource)
                setTextViewColor(findViewById(R.id.kiq_intro_header), scanIntroDataModel, this.textStyleWhite)}
        }

        //description string
        scanIntroDataModel.description?.run {
            this.resource?.let { resource ->
                findViewById<TextView>(R.id.kiq_intro_bodyText).text = context.getText(resource)
                setTextViewColor(findViewById(R.id.kiq_intro_bodyText), scanIntroDataModel, this.textStyleWhite)
            }
        }

        //exception for the KIQ intro screen
        // build checkList textviews
        val checkListItems: Array<String>? = scanIntroDataModel.checkList?.let {
            context.resources.getStringArray(it)
        }
        if (checkListItems != null) {
            val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (i in checkListItems.indices) {
                val checklistItemView: TextView =
                    li.inflate(
                        R.layout.kiq_checklist_text_view,
                        this,
                        false
                    ) as TextView
                checklistItemView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkoutlined, 0,0,0)
                checklistItemView.text = checkListItems[i]
                // Row colour and alignment follow the description's textStyleWhite flag, and a row
                // is added only when description is non-null.
                scanIntroDataModel.description?.let {
                    setTextViewColor(checklistItemView, scanIntroDataModel, it.textStyleWhite)
                    findViewById<LinearLayout>(R.id.kiq_intro_checklist_layout).addView(checklistItemView)
                }
            }
        }

        animateText(scanIntroDataModel.animateText)

    }

    private fun animateText(animate: Boolean) {
        if (animate) {
            //animate the frame
            val slideAnimation =
                AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom_kiq_text)
            findViewById<LinearLayout>(R.id.kiq_intro_middle_frame).startAnimation(slideAnimation)
        }
    }

    /**
     * Only a true flag changes anything: the text turns white and its gravity comes from the
     * model's TextAlignment. With false, the view keeps the colour and gravity set by its layout.
     */
    private fun setTextViewColor(textView: TextView, scanIntroDataModel: ScanIntroDataModel, kiqTextColorWhite: Boolean){
        if(kiqTextColorWhite){
            textView.setTextColor(Color.WHITE)
            textView.gravity = scanIntroDataModel.TextAlignment
        }
    }
}
