/*
 * Lists the view model's feature flags in a vertical RecyclerView and lets the user move each one
 * to another bucket. Tapping a row opens a bottom dialog that offers two buckets: the one the view
 * model pairs with that feature, or "control". Either choice first rewrites the adapter's row at
 * the tapped position. It then sends a new FeatureFlag with the same feature and identifier to
 * ConfigViewModel through updateBucket.
 */
package com.brivolio.brivolio.features.splitTestBucketSwitch

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.config.ConfigViewModel
import com.brivolio.brivolio.features.config.FeatureFlag
import org.koin.android.ext.android.inject

/**
 * Activity displaying information about split tests that are currently in the manager
 */
class SplitTestsBucketSwitchActivity : ActivityBase() {


    private val TAG = "SplitTestsBucketSwitchActivity"
    val viewModel : SplitTestsBucketSwitchViewModel by inject()
    private val configViewModel : ConfigViewModel by inject()
    /**
     * Held so the dialog's button handlers can dismiss it; each row tap replaces it with a new
     * dialog.
     */
    var appDialogFragment : BottomAlertDialogFragment? = null

    override fun getTAG(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.split_tests_bucket_swtich_layout)

        findViewById<RecyclerView>(R.id.splitTestsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@SplitTestsBucketSwitchActivity, RecyclerView.VERTICAL, false)
        }

        // The adapter copies splitTestsList once here, so later dialog choices change only that
        // copy and the config view model, not the view model's list.
        findViewById<RecyclerView>(R.id.splitTestsRecyclerView).apply {
            adapter = SplitTestsBucketSwitchAdapter(viewModel.splitTestsList, object :
                BucketSwitchClickListener {
                override fun onClick(splitTest: FeatureFlag, position: Int) {

                    // Empty when the feature isn't among the available experiments; that empty
                    // string then becomes both the primary button's label and the bucket it
                    // writes.
                    val otherBucketName = viewModel.getSplitTestBucketName(splitTest)

                    appDialogFragment = BottomAlertDialogFragment.Builder()
                        .title("Switch Bucket")
                        .primaryAction(BottomAlertDialogFragment.BottomAlertAction(clickListener =
                            View.OnClickListener {
                                (this@SplitTestsBucketSwitchActivity.findViewById<RecyclerView>(R.id.splitTestsRecyclerView).adapter as SplitTestsBucketSwitchAdapter).updateSplitTestBucket(otherBucketName, position)
                                // Same feature and identifier with the new bucket; for example,
                                // choosing "control" for a flag in another bucket yields a row
                                // that now shows the check mark.
                                val newManager =
                                    FeatureFlag(splitTest.feature, splitTest.identifier, otherBucketName)
                                updateBucket(newManager)
                                appDialogFragment?.dismiss()
                            }).text(otherBucketName))
                        .secondaryAction(BottomAlertDialogFragment.BottomAlertAction(clickListener =
                            View.OnClickListener {
                                (this@SplitTestsBucketSwitchActivity.findViewById<RecyclerView>(R.id.splitTestsRecyclerView).adapter as SplitTestsBucketSwitchAdapter).updateSplitTestBucket("control", position)
                                val newManager =
                                    FeatureFlag(splitTest.feature, splitTest.identifier, "control")
                                updateBucket(newManager)
                                appDialogFragment?.dismiss()
                            }).text("control"))
                        .hideCancel(true)
                        .show(supportFragmentManager, "bucket_switch")

                }

            })
        }

        setupSupportActionBar(true, true)
    }

    /**
     * Pass the updated feature flag on to the config view model
     */
    fun updateBucket(newFeatureBucket : FeatureFlag) {
        // Touches only the config view model; the dialog handlers update the visible row
        // separately, before calling this.
        configViewModel.changeSplitTestInfo(newFeatureBucket)
    }
}
