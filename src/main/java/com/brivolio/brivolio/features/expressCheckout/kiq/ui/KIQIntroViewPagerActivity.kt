/*
 * Runs a two-page intro in a ViewPager2 whose adapter receives the models built in
 * getIntroDataList, with a tab indicator linked to the pager. A page-change callback keeps the
 * back arrow and the main button text in step with the current page. The button, back arrow, close
 * icon and system back each either move one page or finish the activity. From the last page, the
 * button finishes this activity and opens KIQQuestionsActivity.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.features.expressCheckout.ScreenSlidePagerAdapter
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel
import com.brivolio.brivolio.features.gallero.models.ScanIntroText
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_kiq_intro_view_pager.*

/**
 * KIQ intro view pager screen.
 */
class KIQIntroViewPagerActivity : FragmentActivity() {

    private lateinit var kiqIntroViewPagerAdapter: ScreenSlidePagerAdapter
    // Index of the final page. It matches the two entries returned by getIntroDataList, so page
    // indices run from 0 to 1.
    private val lastPage = 1
    var screenName = "KIQ Intro View Pager"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kiq_intro_view_pager)

        // With the default name, this logs "KIQ Intro View Pager Screen".
        if(screenName.isNotEmpty()){
            BrivolioAnalyticsService.getInstance().logScreen("$screenName Screen")
        }

        setupViews()
        setupViewPager()
    }

    private fun setupViewPager(){

        val viewPager = kiq_intro_view_pager
        kiqIntroViewPagerAdapter = ScreenSlidePagerAdapter(this, getIntroDataList())
        viewPager.adapter = kiqIntroViewPagerAdapter

        // The mediator creates one tab per adapter page and keeps the selected tab and the pager
        // in sync. attach requires the adapter to be set already, which is why this follows the
        // assignment above.
        TabLayoutMediator(kiq_intro_tab_vp_layout, kiq_intro_view_pager) { _, _ ->
            // Tabs need no configuration
        }.attach()

        //OnPage select listener
        kiq_intro_view_pager.registerOnPageChangeCallback(object: OnPageChangeCallback(){
            // Example: on page 0 the back arrow is invisible but keeps its space, and the button
            // reads next. Selecting page 1 shows the arrow and switches the button to the final
            // text.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position>0){
                    kiq_intro_vp_backArrow.visibility = View.VISIBLE
                } else {
                    kiq_intro_vp_backArrow.visibility = View.INVISIBLE
                }

                if (position == lastPage){
                    kiq_intro_vp_button.setText(R.string.kiq_intro_screen3_button_text)
                }else {
                    kiq_intro_vp_button.setText(R.string.next)
                }
            }
        })
    }


    private fun getIntroDataList(): List<ScanIntroDataModel> {

        val introDataList = ArrayList<ScanIntroDataModel>()

        val screen1 = ScanIntroDataModel(false,
            R.drawable.ic_kiq_intro_checklist,
            ScanIntroText(R.string.kiq_intro_vp_screen1),
            ScanIntroText(R.string.kiq_intro_vp_description_screen1),
            null, null, null, null, null,
            Gravity.CENTER
            )

        val screen2 = ScanIntroDataModel(true,
            R.drawable.ic_kiq_intro_lightbulb,
                ScanIntroText(R.string.kiq_intro_vp_screen2),
                ScanIntroText(R.string.kiq_intro_vp_description_screen2),
                null, null, null, null, null,
                Gravity.CENTER
                )



        introDataList.add(screen1)
        introDataList.add(screen2)

        return introDataList
    }

    private fun setupViews(){
        kiq_intro_vp_backArrow.setOnClickListener { viewPagerBackAction() }
        kiq_intro_vp_closeButtonIcon.setOnClickListener { closeAction() }

        kiq_intro_vp_button.setOnClickListener {
            val currentViewPagerPage = kiq_intro_view_pager.currentItem

            // From page 0, a tap animates to page 1; from page 1, the activity finishes and the
            // questions screen starts.
            if (currentViewPagerPage == lastPage){
                finish()
                startActivity(Intent(this, KIQQuestionsActivity::class.java))
            }else {
                kiq_intro_view_pager.setCurrentItem(currentViewPagerPage + 1, true)
            }
        }
    }

    // super is not called, so system back steps back one page and closes the activity only from
    // the first page.
    override fun onBackPressed() {
        viewPagerBackAction()
    }

    private fun viewPagerBackAction(){
        val viewPagerPageIndex =  kiq_intro_view_pager.currentItem
        if(viewPagerPageIndex > 0){
            kiq_intro_view_pager.setCurrentItem(viewPagerPageIndex - 1, true)
        }else{
            closeAction()
        }
    }

    private fun closeAction(){
        finish()
    }
}
