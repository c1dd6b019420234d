package com.brivolio.brivolio.features.expressCheckout

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.SplitTestsCacheInterface
import com.brivolio.brivolio.features.config.ConfigViewModel
import com.brivolio.brivolio.features.config.FeatureFlag
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocHubActivity
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocHubItemActivity
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocUploadIntroActivity
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.VerificationTypeQuestionsActivity
import com.brivolio.brivolio.features.gallero.ScanMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The checkout from the app's start: the seeded user, in the native verification bucket, continues
 * the purchase in progress from My Cars, and the purchase web page moves on to a verification step.
 */
abstract class CheckoutTest : AppTest() {
    /**
     * The first purchase with status orderInProgress. If there is none, `first` throws.
     */
    val purchase get() = server.state.purchases.first { it.status == "orderInProgress" }
    /**
     * The purchase's owner, matched by userId.
     */
    val user get() = server.state.users.first { it.userId == purchase.userId }

    /** Puts this device in [bucket] of [experiment] once the app has its buckets, as the support screen's bucket switch does. */
    fun bucket(experiment: String, bucket: String) {
        // The change is made only after the cache holds feature flags, so the new bucket is not
        // written over by the first load.
        val flags = koin<SplitTestsCacheInterface>()
        waitFor { flags.getFeatureFlags() != null }
        koin<ConfigViewModel>().changeSplitTestInfo(FeatureFlag(experiment, "5e1d0c0ffee0babe", bucket))
        // Waits until the cache holds this exact experiment and bucket pair.
        waitFor { flags.getFeatureFlags()!!.any { it.feature == experiment && it.bucketKey == bucket } }
    }

    /** Only the [open] requirements of the purchase are left to meet. */
    fun onlyOpen(vararg open: String) = purchase.requirementStatus.keys.forEach { if (it !in open) purchase.requirementStatus[it] = 3 }

    /**
     * The bucket is set before sign-in and launch, so the screens after it are built in the native
     * verification bucket.
     */
    fun continuePurchase(): PurchaseWebViewActivity {
        bucket("mob-android-exco-verification-v2", "native-verification")
        signIn()
        val main = launch()
        // Setting selectedItemId runs the navigation's listener, like a tap on the My Cars tab.
        // The continue button appears only once the purchase has loaded.
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_mycars
        waitFor { main.findViewById<View>(R.id.bContinuePurchase) != null }
        main.findViewById<View>(R.id.bContinuePurchase).performClick()
        return started(PurchaseWebViewActivity::class.java)
    }

    /** The purchase web page goes on to the verification step at [path]. */
    fun webPageGoesTo(web: PurchaseWebViewActivity, path: String) {
        // loadUrl alone does not call the activity's WebViewClient. doUpdateVisitedHistory is
        // called by hand, so the client reacts to the new path as it would after a real
        // navigation.
        val view = web.findViewById<WebView>(R.id.webview)
        view.loadUrl("https://purchase.example/$path")
        shadowOf(view).webViewClient.doUpdateVisitedHistory(view, view.url, false)
    }

    /**
     * To the document hub: the purchase page's income step hands on to the app, which asks the
     * income questions (paid by [income], monthly) and the address question (a utility bill).
     */
    fun toDocHub(income: String = "Salary"): DocHubActivity {
        val web = continuePurchase()
        webPageGoesTo(web, "procurement/income-information")
        // The requirements check starts first. started() takes it off the queue before the intro
        // can be read.
        started(CheckRequirementsActivity::class.java)
        val intro = started(DocUploadIntroActivity::class.java)
        intro.findViewById<View>(R.id.doc_upload_intro_button).performClick()
        val questions = started(VerificationTypeQuestionsActivity::class.java)
        // The questions sit in a ViewPager2. Each answer is tapped on the page currently shown,
        // and half a second passes so the pager can move to the next page.
        tap(page(questions, R.id.vt_questions_viewpager), income)
        advance(500)
        tap(page(questions, R.id.vt_questions_viewpager), "Monthly")
        advance(500)
        tap(questions.window.decorView, questions.getString(R.string.exco_summary_looks_right))
        tap(questions.window.decorView, "Utility bill")
        val app = shadowOf(questions.application)
        // peekNextStartedActivity does not take the intent off the queue, so started() can still
        // return the hub once it appears.
        waitFor { advance(200); app.peekNextStartedActivity()?.component?.className == DocHubActivity::class.java.name }
        return started(DocHubActivity::class.java)
    }

    /** Picks a photo of a document (a JPEG) from the library for the hub's step [item]; returns the scan screen. */
    fun uploadFromLibrary(item: DocHubItemActivity): ScanMainActivity {
        // The upload button opens the scan screen, which at once asks for a picture for a result.
        item.findViewById<View>(R.id.doc_hub_upload_button).performClick()
        val scan = started(ScanMainActivity::class.java)
        val picker = shadowOf(scan).nextStartedActivityForResult.intent
        val photo = File(scan.cacheDir, "document.jpg")
        // A white 600×800 page is written as a JPEG to the cache directory and returned as a file
        // URI.
        val page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(Color.WHITE) }
        photo.outputStream().use { page.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        return scan
    }

    /** Lets [ms] of the app's time pass (its delayed steps and timers). */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The shown view that holds [text] under [root], or null. */
    fun find(root: View, text: String): View? = when {
        // A depth-first search in child order that returns the first exact text match. Views that
        // are not shown, and everything under them, are skipped.
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps [text] under [root] (the clickable view around it). */
    fun tap(root: View, text: String) {
        // If the text never appears, all the screen's texts are printed in brackets before the
        // failure is rethrown.
        try { waitFor { find(root, text) != null } } catch (e: AssertionError) { System.out.println("DUMP " + texts(root.rootView).joinToString("") { "[$it]" }); throw e }
        var view = find(root, text)!!
        // Climbs to the nearest ancestor with a click listener, so the text must sit inside a
        // clickable view.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // Runs the work the click posted before the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view of the pager's page on screen. */
    fun page(activity: FragmentActivity, pager: Int): View {
        val item = activity.findViewById<ViewPager2>(pager).currentItem
        // FragmentStateAdapter tags its fragments "f" plus the item id, which with default ids is
        // the position. The page's view may not exist yet, so the test waits for it.
        waitFor { activity.supportFragmentManager.findFragmentByTag("f$item")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("f$item")!!.requireView()
    }

    /** [child] finished; [parent], which started it for a result, receives that result. */
    fun resultTo(child: Activity, parent: Activity) {
        // The child finishes after its own delayed steps, so time is advanced until it does.
        waitFor { advance(200); child.isFinishing }
        // child.intent identifies the request the parent made. The child's result code and intent
        // are delivered to the parent as the result of that request.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }
}
