/*
 * Turns text pushed into a subject into keyword suggestions published as LiveData, and reads and
 * writes recent searches through a cache provider. Text flows from userInput through a filter for
 * empty strings, a 250 ms debounce and a duplicate check, then into a repository lookup whose list
 * is posted on the main thread. The pipeline is built once in init, and its subscription is added
 * to the base class's disposablesBag.
 */
package com.brivolio.brivolio.features.keywordsSearch.viewModels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.RecentKeywordSearchesInterface
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.features.keywordsSearch.service.KeywordsSearchInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class KeywordSearchViewModel(
    internal val keywordsSearchRepo: KeywordsSearchInterface,
    private val recentKeywordSearchesProvider: RecentKeywordSearchesInterface
) : ViewModelBase() {
    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * Callers push raw text with onNext; empty strings are dropped, so clearing the field leaves
     * the last suggestions in place.
     */
    val userInput = PublishSubject.create<String>()!!

    private val mKeywordSuggestions = MutableLiveData<List<String>>()
    val keywordSuggestions: LiveData<List<String>> = mKeywordSuggestions

    /**
     * Asks the provider again on every read; the view model keeps no copy.
     */
    val recentSearches: List<String>
        get() = recentKeywordSearchesProvider.getKeywordSearches()

    /**
     * switchMap disposes a pending lookup when a newer query arrives, so a slow, stale result is
     * never posted over a fresh one.
     */
    init {

        // distinctUntilChanged runs after debounce: typing "abc" and deleting back to "ab" within
        // 250 ms emits "ab" twice, and the second is skipped.
        val textChanges = userInput
            .filter { it.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .debounce(250, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()

        // A failed lookup yields an empty suggestion list instead of ending the stream
        textChanges.switchMap { userInput: String ->
            this.keywordsSearchRepo
                .getKeywordsSuggestions(userInput)
                .toObservable()
                .doOnError { error: Throwable ->
                    Log.w(TAG, error.localizedMessage)
                    error.printStackTrace()
                }
                .onErrorResumeNext(Observable.just(listOf()))
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (mKeywordSuggestions::postValue)(it) },
                { Log.w(TAG, it.localizedMessage); it.printStackTrace() })
            .addToDisposableBag(disposablesBag)
    }

    fun saveKeywordSearch(search: String) {
        recentKeywordSearchesProvider.saveKeywordSearch(search)
    }
}
