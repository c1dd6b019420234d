/*
 * Drives the price filter group. It counts how many price ranges are selected and publishes that
 * count as selectedRangeCount. It also decides the finance explanation text, the finance button
 * visibility and whether finance filters are hidden. The count comes from subscribing to every
 * range relay. The finance answers are read fresh from creditStatusManager and
 * financeFilterInterface on each access.
 */
package com.brivolio.brivolio.features.filters.subFilters.viewModels

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.CreditStatusInterface
import com.brivolio.brivolio.core.cache.FinanceFilterInterface
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.applySelectedRangeDistinct
import com.brivolio.brivolio.core.extensions.isSelected
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilterRange
import com.jakewharton.rxrelay2.BehaviorRelay

class FiltersPriceGroupViewModel(private val creditStatusManager: CreditStatusInterface,
                                 private val financeFilterInterface: FinanceFilterInterface) : ViewModelBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG
    private val mSelectedRangeCount = MutableLiveData<Int>()
    val selectedRangeCount: LiveData<Int>
        get() = mSelectedRangeCount

    /**
     * An emission from any one relay recounts the whole list, not just the relay that emitted.
     * Relays that have no value yet are skipped. For example, three relays where two hold values
     * and one of those is selected post 1. Each subscription goes into disposablesBag, which ties
     * its lifetime to that bag.
     */
    fun setupGroupPriceFilters(groupPrices: List<BehaviorRelay<SearchFilterRange>>) {
        groupPrices.forEach {
            it.applySelectedRangeDistinct()
                    .subscribe({
                        mSelectedRangeCount.postValue(groupPrices
                                .filter { it.value != null }
                                .map { if (it.value!!.isSelected()) 1 else 0 }
                                .reduce { acc, i -> acc + i })
                    },
                            {
                                Log.d("FilterGroupPrice", it.localizedMessage)
                                RxJava2Debug.getEnhancedStackTrace(it)
                            }).addToDisposableBag(disposablesBag)
        }
    }

    /**
     * This getter is evaluated on each read, so it reflects the current finance policy. When a
     * policy exists, the format arguments go in income-then-loan-term order, matching the
     * placeholder order the template is filled with.
     */
    val explanationText
    get() = if (creditStatusManager.hasFinancePolicy()) {
            val income = creditStatusManager.getFormattedIncomeString()
            val loanTerm = creditStatusManager.getLoanTermString()
            String.format(MiscUtilities.getString(R.string.filters_finance_vantage_score_explanation_with_soft_pull), income, loanTerm)
        } else {
            MiscUtilities.getString(R.string.filters_finance_vantage_score_explanation)
        }

    /**
     * The finance button is shown only when no finance policy exists.
     */
    val financeButtonVisibility
    get() = if (creditStatusManager.hasFinancePolicy()) View.GONE else View.VISIBLE

    /**
     * Finance filters are hidden only when there is no policy and the finance filter is not
     * enabled. Either condition alone keeps them visible.
     */
    fun shouldHideFinanceFilters() = !creditStatusManager.hasFinancePolicy()
            && !financeFilterInterface.isFinanceFilterEnabled()
}
