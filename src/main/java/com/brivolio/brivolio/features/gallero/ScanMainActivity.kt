/*
 * Hosts the scan flow's navigation graph and passes into it whether to start from the photo
 * library. onCreate builds the Gallero SDK before inflating the layout. It then reads the
 * uploadFromLib extra and starts the graph with that flag under the args_from_lib key. Each resume
 * checks the SDK license, and a back press on the KIQ intro steps its pager backward before
 * leaving.
 */
package com.brivolio.brivolio.features.gallero

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQIntroFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.gallero.sdk.GalleroSDK

/**
 * Hosts the scan flow. Creates the Gallero SDK and a SCAN view-model scope tied to this activity's
 * lifecycle.
 */
class ScanMainActivity : EXCOBase() {

  private var galleroSDK: GalleroSDK? = null
  private var uploadFromLib: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    //Init Gallero
    initDependencies()

    setContentView(R.layout.scan_frame_activity)
    if (intent.extras != null) {
      // Without the extra, the flag stays false.
      uploadFromLib = intent?.getBooleanExtra("uploadFromLib", false) ?: false
    }
    // The camera screen opens the library instead when asked to
    (supportFragmentManager.findFragmentById(R.id.scan_nav_host_fragment) as NavHostFragment).navController
      .setGraph(R.navigation.nav_scan_main, bundleOf(getString(R.string.args_from_lib) to uploadFromLib))
    // Provide a new Scan Scope for this activity
    lifecycle.addObserver(ScopeHolder(this, ViewModelScopeProvider.provideScope(ViewModelScope.SCAN)))
  }

  override fun onResume() {
    super.onResume()
    // Using != true also reports the case where the SDK or its license info is null; the report is
    // a non-fatal Crashlytics exception and the screen keeps running.
    if (galleroSDK?.licenseInfo?.isValid != true) {
      FirebaseCrashlytics.getInstance().recordException(java.lang.Exception("ScanMainActivity: Gallero License is invalid!"))
    }
    window?.statusBarColor = ContextCompat.getColor(this@ScanMainActivity, R.color.galleroColorPrimaryDark)
  }

  private fun initDependencies() {
    galleroSDK = GalleroSDK(this@ScanMainActivity)
  }

  // Back press navigate back to the prev intro screens
  private fun viewPagerBackAction() {
    findViewById<ViewPager2>(R.id.gallero_intro_view_pager)?.let {
      if (it.currentItem > 0) {
        it.setCurrentItem(it.currentItem - 1, true)
      } else {
        // Calls the superclass handler directly so the press does not loop back into this class's
        // fragment check.
        super.onBackPressed()
      }
    }
  }

  override fun onBackPressed() {
    // Only the last fragment in the list decides; for KIQIntroFragment the pager steps back, for
    // example from page 2 to page 1, and page 0 leaves normally.
    val lastActivity = supportFragmentManager.fragments[supportFragmentManager.fragments.size - 1]
    if (lastActivity is KIQIntroFragment) {
      viewPagerBackAction()
    } else {
      super.onBackPressed()
    }
  }

}
