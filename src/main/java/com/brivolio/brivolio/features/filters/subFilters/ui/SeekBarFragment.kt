/*
 * Lets the user pick an upper bound within a numeric range, either by dragging a RangeSeekBar or
 * by typing into an editable text field. Each choice goes into the shared `range` relay as a
 * SearchFilterRange whose selected minimum is pinned to the overall minimum. The host assigns
 * `range`, `rangeType`, the title and the formatter before the view model is first touched,
 * because the lazy view model reads them only once. Values come back through the view model's
 * selectedRange, whose observer rewrites the field and repositions the bar. Two flags let the
 * listeners tell user edits apart from those observer writes.
 */
package com.brivolio.brivolio.features.filters.subFilters.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.extensions.AutoHide
import com.brivolio.brivolio.core.extensions.parseCurrencyToNumberValue
import com.brivolio.brivolio.core.extensions.showToolTip
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.features.filters.subFilters.models.FilterTagType
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.FilterRange
import com.brivolio.brivolio.features.filters.subFilters.viewModels.SeekBarViewModel
import com.github.florent37.viewtooltip.ViewTooltip
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.seek_bar_fragment.*

class SeekBarFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    // The instance is fetched from the Koin root scope and registered with the shared factory,
    // then resolved through ViewModelProvider. setupRange runs only if `range` is already non-null
    // when the view model is first accessed.
    private val viewModel: SeekBarViewModel by lazy {
        val viewModelBase: ViewModelBase = BrivolioViewModelProvider.getKoin().rootScope
            .get(SeekBarViewModel::class, null, null)
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModelBase)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory)
            .get(SeekBarViewModel::class.java).apply {
                this@SeekBarFragment.range?.let { setupRange(it, this@SeekBarFragment.rangeType) }
            }
    }

    // Holds the isManualChange value of the last observed range, so that bar moves caused by the
    // observer re-emit that value instead of false.
    private var isManualChangeOnSeekbar: Boolean = false
    // Set by focus changes and cleared by the observer and by clamping, so that text written by
    // code is not treated as typing.
    private var isManualChangeOnEditText: Boolean = false

    var shouldShowHelpButton: Boolean = false
    var rangeType: FilterTagType? = null

    override var fragmentName = "Seek Bar Fragment"

    var range: BehaviorRelay<SearchFilterRange>? = null
    // The text this produces is later parsed back by parseCurrencyToNumberValue in
    // onHigherValueChanged, and it also renders the min and max labels.
    var rangeValueFormatter: (value: Int) -> String = { it.usFormat() }
    var rangeTitle = "Range"
    var middleConnectionText = "-"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.seek_bar_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shouldLogOnResume = false

        rangeTitleTextView.text = rangeTitle
        middleTextView.text = middleConnectionText
        helpButton.visibility = if (!shouldShowHelpButton) View.GONE else View.VISIBLE

        setupInteractionListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated has installed the listeners, so the first observed value
        // already reaches a seek bar with its range listener attached.
        setupObservers()
    }

    private fun setupInteractionListeners() {
        seekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            // Only the left thumb is read, and it is used as the selected maximum, while the
            // selected minimum is always the overall minimum. For example, with an overall range
            // of 0..50000 and the thumb at 12000.7, this emits SearchFilterRange(0, 50000, 0,
            // 12000, flag).
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                val overallMin = viewModel.selectedRange.value?.min ?: 0
                val overallMax = viewModel.selectedRange.value?.max ?: 0
                val selectedRangeMin = overallMin
                val selectedRangeMax = leftValue.toInt()

                higherValueText.setText(rangeValueFormatter(selectedRangeMax), TextView.BufferType.EDITABLE)
                // A user drag marks the emission as manual. A programmatic move, caused by the
                // observer's setRange or setValue, reuses the flag carried by the last observed
                // range.
                val existingIsManualChangeValue: Boolean = if(!isFromUser) {
                    isManualChangeOnSeekbar
                } else {
                    isFromUser
                }
                range?.accept(SearchFilterRange(overallMin, overallMax, selectedRangeMin, selectedRangeMax, existingIsManualChangeValue))
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                viewModel.userInteractedWithValue()
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })

        higherValueText.onFocusChangeListener = object : View.OnFocusChangeListener {

            override fun onFocusChange(view: View, hasFocus: Boolean) {
                isManualChangeOnEditText = hasFocus
            }
        }

        higherValueText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Enter on key down commits the typed value as a manual change and consumes the
                // event. All other keys return false, so the default handling still applies.
                return if (event?.action == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    onHigherValueChanged(true)
                    true
                } else {
                    false
                }
            }
        })

        higherValueText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                // Only edits made while the flag is set are pushed, and each such keystroke emits
                // a new range and reports an interaction.
                if (isManualChangeOnEditText) {
                    onHigherValueChanged(isManualChangeOnEditText)
                    viewModel.userInteractedWithValue()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        helpButton.setOnClickListener { buttonView ->
            buttonView.showToolTip(
                FilterCashDownTipView(requireContext()),
                AutoHide(true, 5000),
                ViewTooltip.ALIGN.CENTER
            )
        }
    }

    private fun setupObservers() {
        viewModel.selectedRange.observe(
            viewLifecycleOwner,
            Observer<SearchFilterRange> { rangeObject ->
                rangeObject?.let {
                    // Cleared before the setText below, because that setText fires
                    // afterTextChanged and would otherwise re-emit the observed value as user
                    // input.
                    isManualChangeOnEditText = false

                    higherValueText.setText(rangeValueFormatter(rangeObject.selectedMax), TextView.BufferType.EDITABLE)
                    // The field shows selectedMax as received, while the bar receives the value
                    // returned by restrainRangeValue for the min..max bounds.
                    val safeMaxValue = viewModel.restrainRangeValue(rangeObject.min.toFloat(), rangeObject.max.toFloat(), rangeObject.selectedMax.toFloat())
                    try {
                        // Set before changing the seek bar, since those changes can call
                        // onRangeChanged, which reads isManualChangeOnSeekbar.
                        isManualChangeOnSeekbar = rangeObject.isManualChange
                        setRangeBarOverallRange(FilterRange(rangeObject.min, rangeObject.max))
                        seekBar.setValue(safeMaxValue)
                    } catch (exception: Exception) {
                        // A failure while setting the range or value is recorded together with the
                        // bar's current bounds and the attempted value, and it does not stop the
                        // fragment. The text set above stays in place.
                        FirebaseCrashlytics.getInstance().recordException(
                            Exception(
                                "minProgress: ${seekBar.minProgress}, " +
                                        "maxProgress: ${seekBar.maxProgress} " +
                                        "selectedMin: $safeMaxValue"
                            )
                        )
                    }
                }
            })
    }

    private fun onHigherValueChanged(isManualChange: Boolean) {
        // Whatever currency formatting the field holds is parsed to a number and truncated to an
        // Int.
        var higherValue: Int = higherValueText.text.toString()
            .parseCurrencyToNumberValue()
            .toInt()
        // A parsed value of 0 falls back to the current selectedMax, or to the bar's maximum when
        // no range is set.
        if (higherValue == 0) {
            higherValue = viewModel.selectedRange.value?.selectedMax ?: seekBar.maxProgress.toInt()
        }
        // Out-of-bounds input is clamped and the field is rewritten. For example, with a bar of
        // 0..50000, typing 80000 yields 50000, and a value equal to the maximum is rewritten too.
        // The flag is cleared first so that the corrective setText is not handled again as typing.
        if (higherValue.toFloat() >= seekBar.maxProgress) {
            higherValue = seekBar.maxProgress.toInt()
            isManualChangeOnEditText = false
            higherValueText.setText(rangeValueFormatter(higherValue), TextView.BufferType.EDITABLE)
        } else if (higherValue.toFloat() < seekBar.minProgress) {
            higherValue = seekBar.minProgress.toInt()
            isManualChangeOnEditText = false
            higherValueText.setText(rangeValueFormatter(higherValue), TextView.BufferType.EDITABLE)
        }

        // Overall bounds come from the view model's last range and default to 0 when there is
        // none. The selected minimum is again set to the overall minimum.
        val overallMin = viewModel.selectedRange.value?.min ?: 0
        val overallMax = viewModel.selectedRange.value?.max ?: 0
        range?.accept(SearchFilterRange(overallMin, overallMax, overallMin, higherValue, isManualChange))
    }

    private fun setRangeBarOverallRange(rangeValue: FilterRange) {
        minValueText.text = rangeValueFormatter(rangeValue.min)
        maxValueText.text = rangeValueFormatter(rangeValue.max)

        // An empty or inverted range still updates both labels but leaves the bar's range
        // unchanged. The observer's following setValue then works against the bar's previous
        // bounds.
        if (rangeValue.max <= rangeValue.min) {
            Log.d(this.TAG, "Overall range max should be greater than range min.")
            return
        }

        seekBar.setRange(rangeValue.min.toFloat(), rangeValue.max.toFloat())
    }
}
