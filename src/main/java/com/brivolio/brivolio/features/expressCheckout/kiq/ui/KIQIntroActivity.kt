/*
 * Runs a two-step intro inside one activity. onCreate shows the first screen, and the first press
 * of the main button switches to the second screen; there, the button finishes this activity and
 * opens KIQIntroViewPagerActivity. Each screen is a ScanIntroDataModel that drives two things: the
 * activity's own chrome (backgrounds, close and back icons, button label) through
 * setUpCommonElements, and a KIQIntroFragment placed in kiq_frame through openFragment. The
 * button's click listener is the only state that tells the two steps apart, so nextScreen rebinds
 * it at its end.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel
import com.brivolio.brivolio.features.gallero.models.ScanIntroText
import com.google.android.material.button.MaterialButton
import java.io.Serializable

class KIQIntroActivity : ActivityBase() {

    override fun getTAG(): String = javaClass.simpleName
    /**
     * Delay before the main button slides in; setUpCommonElements applies it on both screens.
     */
    private val delayForButtonAnimation: Long = 500

    companion object{
        /**
         * Bundle key under which openFragment stores the screen's model for KIQIntroFragment.
         */
        const val KIQ_INTRO_SCREENS = "KIQ_INTRO_SCREENS"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kiq_main_layout)
        setupFirstScreen()
    }

    private fun setupFirstScreen() {
        loadFirstScreen()
        // This listener moves to the second screen; nextScreen replaces it, so it fires at most
        // once.
        findViewById<MaterialButton>(R.id.kiq_intro_button).setOnClickListener {
            nextScreen()
        }
    }

    /**
     * The cast requires the model to be Serializable, or it throws ClassCastException. The
     * fragment replaces whatever is in kiq_frame and is not added to the back stack, and commit is
     * asynchronous, so the fragment attaches after this method returns.
     */
    private fun openFragment(data: ScanIntroDataModel) {
        val fragment = KIQIntroFragment.newInstance()
        with(Bundle()) {
            putSerializable(KIQ_INTRO_SCREENS, data as Serializable)
            putSerializable(KIQIntroFragment.FRAGMENT_TYPE, KIQIntroFragment.IntroFragmentType.SingleScreen)
            fragment.arguments = this
            supportFragmentManager.beginTransaction().replace(R.id.kiq_frame, fragment).commit()
        }
    }

    private fun loadFirstScreen(){
        with(getKiqIntroDataModel()){
            setUpCommonElements(this)
            openFragment(this)
        }
    }

    /**
     * First screen: centred text, a header image, no checklist and no background image, so
     * setUpCommonElements keeps the layout's own backgrounds.
     */
    private fun getKiqIntroDataModel(): ScanIntroDataModel {
        return ScanIntroDataModel(
            animateText = false,
            imageHeader = R.drawable.ic_timerspeed,
            header = ScanIntroText(
                R.string.kiq_intro_header_screen1,
                false
            ),
            description = ScanIntroText(
                R.string.kiq_intro_description_screen1,
                false
            ),
            checkList = null,
            buttonText = R.string.kiq_intro_button_text_screen1,
            buttonStyle = R.style.Widget_BrivolioTheme_Button,
            backgroundImage = null,
            underButtonText = null,
            TextAlignment = Gravity.CENTER,
            backArrow = true
        )
    }

    private fun setUpCommonElements(scanIntroDataModel: ScanIntroDataModel){
        // Backgrounds change only when the model has an image; a null image leaves whatever was
        // set before.
        scanIntroDataModel.backgroundImage?.let {imageInt->
            findViewById<LinearLayout>(R.id.kiq_main_content).background = getDrawable(imageInt)
            findViewById<RelativeLayout>(R.id.kiq_intro_closeButton_Layout).background = getDrawable(R.drawable.kiq_scrim)
        }

        // A null buttonText clears the button label.
        findViewById<MaterialButton>(R.id.kiq_intro_button).text = scanIntroDataModel.buttonText?.let { getString(it) }
        // Reassigned on every call; the close icon and the back arrow both just finish the
        // activity.
        findViewById<ImageView>(R.id.kiq_intro_closeButtonIcon).setOnClickListener(){
            closeButtonAction()
        }
        if (scanIntroDataModel.backArrow) {
            findViewById<ImageView>(R.id.kiq_intro_backArrow).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.kiq_intro_backArrow).setOnClickListener(){
                closeButtonAction()
            }
        }
        else{
            findViewById<ImageView>(R.id.kiq_intro_backArrow).setVisibility(View.GONE)
        }
        // The button becomes VISIBLE only when the posted runnable runs, 500 ms after this call.
        // nextScreen hides the button first, so the same slide-up reveals the new label.
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_from_bottom_kiq)
        Handler().postDelayed(Runnable {
            findViewById<MaterialButton>(R.id.kiq_intro_button).startAnimation(animation)
            findViewById<MaterialButton>(R.id.kiq_intro_button).visibility= View.VISIBLE
        }, delayForButtonAnimation)
    }

    private fun nextScreen(){

        val closeButtonParams = findViewById<ImageView>(R.id.kiq_intro_closeButtonIcon).getLayoutParams() as RelativeLayout.LayoutParams
        closeButtonParams.setMargins(closeButtonParams.leftMargin, closeButtonParams.topMargin, closeButtonParams.rightMargin, closeButtonParams.bottomMargin)
        findViewById<ImageView>(R.id.kiq_intro_closeButtonIcon).setLayoutParams(closeButtonParams)
        // On the second screen the close icon switches to the close drawable.
        findViewById<ImageView>(R.id.kiq_intro_closeButtonIcon).setImageResource(R.drawable.close)
        findViewById<ImageView>(R.id.kiq_intro_closeButtonIcon).setLayoutParams(closeButtonParams)

        // Hidden here and shown again by the delayed slide-up in setUpCommonElements, so the
        // restyled button appears 500 ms after the click.
        findViewById<MaterialButton>(R.id.kiq_intro_button).visibility=View.INVISIBLE
        findViewById<MaterialButton>(R.id.kiq_intro_button).text = getString(R.string.kiq_intro_button_text_screen2)
        // -0x1 is the ARGB int with all bits set, opaque white, the same value as Color.WHITE; it
        // pairs with the turquoise_blue text below.
        findViewById<MaterialButton>(R.id.kiq_intro_button).setBackgroundColor(-0x1)
        findViewById<MaterialButton>(R.id.kiq_intro_button).setTextColor(ContextCompat.getColor(this,
            R.color.turquoise_blue))


        // Second screen: start-aligned text, a checklist and the kiq_intro_bg background; that
        // background also makes setUpCommonElements put the scrim behind the close button.
        val model = ScanIntroDataModel(
            animateText = false,
            imageHeader = null,
            header = ScanIntroText(
                R.string.kiq_intro_header_screen2,
                true
            ),
            description = ScanIntroText(
                R.string.kiq_intro_description_screen2,
                true
            ),
            checkList = R.array.kiq_checklist,
            buttonText = R.string.kiq_intro_button_text_screen2,
            buttonStyle = R.style.Widget_BrivolioTheme_Button,
            backgroundImage = R.drawable.kiq_intro_bg,
            underButtonText = null,
            TextAlignment = Gravity.START,
            backArrow = true
        )

        setUpCommonElements(model)

        openFragment(model)

        // Replacing the listener is what makes the next press open the view-pager activity instead
        // of calling nextScreen again.
        findViewById<MaterialButton>(R.id.kiq_intro_button).setOnClickListener {
            openIntroViewPagerActivity()
        }

    }

    private fun openIntroViewPagerActivity(){
        // finish only marks this activity to close, so startActivity still runs; this activity is
        // then not on the stack to return to from the pager.
        finish()
        val intent = Intent(this, KIQIntroViewPagerActivity::class.java)
        startActivity(intent)
    }

    private fun closeButtonAction() {
        finish()
    }

}
