/*
 * Shows a two-thumb range seek bar with two editable text fields for the selected low and high
 * values, and keeps them in step with a shared BehaviorRelay of SearchFilterRange. Data comes in
 * through the view model's rangeBarRange LiveData, whose observer fills the text fields and
 * positions the bar. Data goes out as a new SearchFilterRange pushed into the relay whenever the
 * user drags a thumb or commits a typed value. The caller must set range and rangeType before the
 * view model is first touched, and listeners are attached in onViewCreated before observers in
 * onActivityCreated.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.parseCurrencyToNumberValue
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.RangeBarViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.range_bar_fragment.*

/**
 * Class to build a range bar with overall min/max and user-selected min/max.
 */
class RangeBarFragment : FragmentBase() {

    override val TAG = javaClass.simpleName


    //****************************
    // fragment options
    //****************************

    override var fragmentName: String = "Range Bar Fragment"

    //****************************
    // view model
    //****************************

    private val viewModel: RangeBarViewModel by lazy {
        // The apply block runs once, on first access from a listener or from setupObservers, so
        // range must be assigned by then; if it is still null, setupRange is skipped for good.
        BrivolioViewModelProvider.getViewModel<RangeBarViewModel>(this)
            .apply {
                range?.let {
                    this.setupRange(it, rangeType)
                }
            }
    }

    //****************************
    // outside data
    //****************************

    // incoming
    var rangeType: FilterTagType? = null
    // Written by this fragment on every drag or committed edit, and handed to the view model,
    // which reads from it through setupRange.
    var range: BehaviorRelay<SearchFilterRange>? = null

    // Read each time a value is shown, so assigning a new lambda takes effect from the next
    // update.
    var rangeValueFormatter: (Int) -> String = { it.usFormat() }
    // Read only once, in onViewCreated, so later changes do not update the visible title.
    var rangeTitle: String = "Range"
    var middleConnectionText: String = "-"

    //****************************
    // init
    //****************************

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.range_bar_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        rangeTitleTextView.text = rangeTitle
        setupInteractionListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner needs the view from onCreateView, and it stops updates
        // once the view is destroyed.
        setupObservers()
    }

    //****************************
    // interactions
    //****************************

    private fun setupInteractionListeners() {
        rangeBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Tells the view model that a drag has started.
                viewModel.userInteractedWithRangeBar()
            }

            // Fires for drags and also for programmatic setValue calls, and isFromUser is passed
            // on so relay subscribers can tell them apart. Overall bounds fall back to 0 before
            // the LiveData has a value, and toInt truncates, so 12.9 becomes 12.
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                val overallMin = viewModel.rangeBarRange.value?.min ?: 0
                val overallMax = viewModel.rangeBarRange.value?.max ?: 0
                val selectedMin = leftValue.toInt()
                val selectedMax = rightValue.toInt()

                lowerValueText.setText(rangeValueFormatter(leftValue.toInt()), TextView.BufferType.EDITABLE)
                higherValueText.setText(rangeValueFormatter(rightValue.toInt()), TextView.BufferType.EDITABLE)

                // Every bar change is pushed to the relay, including ones caused by the observer
                // below.
                range?.accept(SearchFilterRange(overallMin, overallMax, selectedMin, selectedMax, isFromUser))
            }
        })

        // Losing focus commits whatever was typed, the same way as pressing Enter.
        lowerValueText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // when you lost focus
                if (!hasFocus)
                    onLowerValueChanged(true)
            }
        }

        higherValueText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // when you lost focus
                if (!hasFocus)
                    onHigherValueChanged(true)
            }
        }

        lowerValueText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the key-down of Enter is consumed. Every other event, including the key-up
                // of Enter, returns false so the field handles it normally.
                return if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    onLowerValueChanged(true)
                    true
                } else {
                    false
                }
            }
        })

        higherValueText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                return if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    onHigherValueChanged(true)
                    true
                } else {
                    false
                }
            }
        })
    }

    // Validates the typed lower value against the bar and the current upper value, then publishes
    // it. Example with bar 0..100 and selectedMax 60: typing "30" is kept, while typing "70"
    // exceeds 60 and snaps to 0. Typing exactly 0 also lands on the minimum.
    private fun onLowerValueChanged(isFromUser: Boolean) {
        val overallMin = viewModel.rangeBarRange.value?.min ?: 0
        val overallMax = viewModel.rangeBarRange.value?.max ?: 0
        val higherValue = viewModel.rangeBarRange.value?.selectedMax ?: 0

        // toInt drops any fractional part that the parsed value may have.
        var newLowerValue = lowerValueText.text.toString().parseCurrencyToNumberValue().toInt()

        // A parsed 0 counts as no input, so the current selectedMin is used, or the bar minimum if
        // there is no LiveData value.
        if (newLowerValue == 0)
            newLowerValue = viewModel.rangeBarRange.value?.selectedMin ?: rangeBar.minProgress.toInt()

        // if the new value is out of the value bounds
        if (newLowerValue <= rangeBar.minProgress || newLowerValue > rangeBar.maxProgress || newLowerValue > higherValue) {
            // set it to the lowest possible value
            newLowerValue = rangeBar.minProgress.toInt()
            lowerValueText.setText(rangeValueFormatter(newLowerValue), TextView.BufferType.EDITABLE)
        }

        // The bar itself is not moved here; only the relay receives the new low together with the
        // unchanged selectedMax.
        range?.accept(SearchFilterRange(overallMin, overallMax, newLowerValue, higherValue, isFromUser))
    }

    // Mirror of onLowerValueChanged for the upper value. Example with bar 0..100 and selectedMin
    // 40: typing "80" is kept, typing "20" is below 40 and snaps to 100, and typing "100" also
    // ends at 100.
    private fun onHigherValueChanged(isFromUser: Boolean) {
        val overallMin = viewModel.rangeBarRange.value?.min ?: 0
        val overallMax = viewModel.rangeBarRange.value?.max ?: 0
        val lowerValue = viewModel.rangeBarRange.value?.selectedMin ?: 0

        var newHigherValue = higherValueText.text.toString().parseCurrencyToNumberValue().toInt()

        if (newHigherValue == 0)
            // Same empty-input fallback as the lower field, using selectedMax or the bar maximum.
            newHigherValue = viewModel.rangeBarRange.value?.selectedMax ?: rangeBar.maxProgress.toInt()

        // if the new value is out of the value bounds
        if (newHigherValue >= rangeBar.maxProgress || newHigherValue < rangeBar.minProgress || newHigherValue < lowerValue) {
            // set it to the highest possible value
            newHigherValue = rangeBar.maxProgress.toInt()
            higherValueText.setText(rangeValueFormatter(newHigherValue), TextView.BufferType.EDITABLE)
        }

        range?.accept(SearchFilterRange(overallMin, overallMax, lowerValue, newHigherValue, isFromUser))
    }

    //****************************
    // observers
    //****************************

    private fun setupObservers() {
        // On each new range, writes the selected values to the fields. It then clamps them into
        // min..max with restrainRangeValue, sets the bar's overall range, and only then places the
        // thumbs, so they fit the new bounds.
        viewModel.rangeBarRange.observe(viewLifecycleOwner, object : Observer<SearchFilterRange> {
            override fun onChanged(range: SearchFilterRange?) {
                range?.let {
                    lowerValueText.setText(rangeValueFormatter(range.selectedMin), TextView.BufferType.EDITABLE)
                    higherValueText.setText(rangeValueFormatter(range.selectedMax), TextView.BufferType.EDITABLE)

                    val selectedMin =
                        viewModel.restrainRangeValue(it.min.toFloat(), it.max.toFloat(), it.selectedMin.toFloat())
                    val selectedMax =
                        viewModel.restrainRangeValue(it.min.toFloat(), it.max.toFloat(), it.selectedMax.toFloat())

                    // The exception is not rethrown. It is logged and reported with both the bar's
                    // and the data's bounds, so mismatches can be seen.
                    try {
                        setRangeBarOverallRange(
                            FilterRange(
                                range.min,
                                range.max
                            )
                        )
                        rangeBar.setValue(selectedMin, selectedMax)
                    } catch (e: Exception) {
                        Log.d(TAG, e.localizedMessage
                                    + "minProgress: " + rangeBar.minProgress
                                    + ", maxProgress: " + rangeBar.maxProgress
                                    + " selectedMin: " + selectedMin
                                    + ", selectedMax: " + selectedMax)
                        FirebaseCrashlytics.getInstance().run {
                            this.recordException(Exception("rangeBar min progress: " + rangeBar.minProgress + ",overallRange min progress: " + it.min
                                    + "rangeBar max progress: " + rangeBar.maxProgress + ",overallRange max progress: " + it.max
                                    + "selectedMin: " + selectedMin + ", selectedMax: " + selectedMax))
                        }
                        
                    }

                }
            }
        })
    }

    // The min and max labels are always updated, but the bar's range changes only when max is
    // strictly greater than min. For example, min = max = 500 shows 500 on both labels and leaves
    // the bar's bounds as they were.
    private fun setRangeBarOverallRange(range: FilterRange) {
        minValueText.text = rangeValueFormatter(range.min)
        maxValueText.text = rangeValueFormatter(range.max)

        if (range.max <= range.min) {
            Log.d(TAG, "Overall range max should be greater than range min.")
            return
        }

        rangeBar.setRange(range.min.toFloat(), range.max.toFloat())
    }

}
