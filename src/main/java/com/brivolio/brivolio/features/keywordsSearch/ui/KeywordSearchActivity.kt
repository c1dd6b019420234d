/*
 * A search screen where the user types or speaks a keyword, and the chosen keyword goes back to
 * the caller as an activity result. Typed text is pushed into the view model's userInput stream.
 * Its keywordSuggestions LiveData then refills the suggestion adapter, while empty text or
 * regained focus shows recentSearches instead. Pressing the keyboard's done action or tapping a
 * suggestion calls searchWith, which finishes with RESULT_OK, and then saveKeywordSearch. Voice
 * input runs a separate recognizer activity, and its first result is written into the field, where
 * it follows the same text-watcher path.
 */
package com.brivolio.brivolio.features.keywordsSearch.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.extensions.dpToPx
import com.brivolio.brivolio.core.extensions.isIntentActivityAvailable
import com.brivolio.brivolio.features.keywordsSearch.KeywordSearchSuggestionAdapter
import com.brivolio.brivolio.features.keywordsSearch.KeywordSuggestionClickListner
import com.brivolio.brivolio.features.keywordsSearch.viewModels.KeywordSearchViewModel
import com.google.android.material.appbar.MaterialToolbar

class KeywordSearchActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String = TAG

    override var screenName: String = "Keywords Search"

    private lateinit var suggestionAdapter: KeywordSearchSuggestionAdapter
    /**
     * Tags the voice recognizer launch so onActivityResult can pick out its reply.
     */
    private val REQUEST_CODE_SEARCH = 1

    /**
     * The latest text seen by the watcher, handed to the adapter together with every suggestion
     * list.
     */
    private var keyword: String = ""

    private val viewModel by lazy { BrivolioViewModelProvider.getViewModel<KeywordSearchViewModel>(this) }

    private val speechRecognizer: SpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.keyword_search_activity)

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Gives the search bar a 4 dp end margin inside the toolbar, with zero on the other sides.
        layoutParams.setMargins(dpToPx(0), dpToPx(0), dpToPx(4), dpToPx(0))

        // Inflated with no parent, so its size and margins come only from layoutParams when it is
        // added to the toolbar.
        val searchBarItem = layoutInflater.inflate(R.layout.keyword_search_bar, null)
        findViewById<MaterialToolbar>(R.id.keywordSearchViewToolBar).addView(
            searchBarItem,
            layoutParams
        )

        findViewById<EditText>(R.id.searchBarTextView).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val message = s?.toString() ?: ""
                // Every change is pushed, even an empty one, and matching suggestions arrive later
                // through the keywordSuggestions observer.
                viewModel.userInput.onNext(message)
                // save a copy of the user input
                keyword = message


                // Clearing the field, for example from "pizza" to "", swaps the list straight to
                // recentSearches with an empty keyword rather than waiting for the stream.
                if (message.isEmpty()) {
                    suggestionAdapter.updateSuggestionsAndKeyword(
                        updatedKeyword = keyword,
                        updatedSuggestions = viewModel.recentSearches
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Update the suggestion list when EditText is focused
        findViewById<EditText>(R.id.searchBarTextView).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    suggestionAdapter.updateSuggestionsAndKeyword(viewModel.recentSearches, keyword)
                }
            }

        findViewById<EditText>(R.id.searchBarTextView).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the done action submits, and submitting finishes the screen with the
                // field's current text, even if it is empty.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val text = findViewById<EditText>(R.id.searchBarTextView).text.toString()
                    searchWith(content = text)
                    viewModel.saveKeywordSearch(search = text)
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false
            }
        })

        findViewById<ImageView>(R.id.cancelSearchBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelSearch()
            }
        })

        // Starts out showing recent searches with no keyword, and the text and focus listeners
        // above replace that content later.
        suggestionAdapter = KeywordSearchSuggestionAdapter(
            context = this,
            viewModel.recentSearches,
            keyword = "",
            object : KeywordSuggestionClickListner {
                override fun onClick(suggestion: String) {
                    // finish inside searchWith does not end this method, so the suggestion is
                    // still saved afterwards.
                    searchWith(suggestion)
                    viewModel.saveKeywordSearch(suggestion)
                }
            })
        findViewById<RecyclerView>(R.id.keywordSuggestionsRecyclerView).adapter = suggestionAdapter
        findViewById<RecyclerView>(R.id.keywordSuggestionsRecyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        setupSpeechRecognizer()

        viewModel.keywordSuggestions.observe(this, object : Observer<List<String>> {
            override fun onChanged(suggestions: List<String>?) {
                // A null value is ignored and the adapter keeps its current list.
                if (suggestions != null) {
                    suggestionAdapter.updateSuggestionsAndKeyword(
                        updatedKeyword = this@KeywordSearchActivity.keyword,
                        updatedSuggestions = suggestions
                    )
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Refocusing on each resume can fire the focus listener, which shows recent searches
        // again.
        findViewById<EditText>(R.id.searchBarTextView).requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // A cancelled or empty recognition leaves the search field unchanged.
            if (results.isNullOrEmpty()) return

            // The recognizer returns its candidates as a list, and only the first one is used.
            val text = results[0]
            BrivolioAnalyticsService.getInstance()
                .logEvent("v2_voice_search", mapOf("Search Bar Text" to text))
            // setText fires the text watcher, so spoken text updates suggestions like typed text
            // but does not submit the search.
            findViewById<EditText>(R.id.searchBarTextView).setText(text)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        speechRecognizer.destroy()
    }

    private fun startSearchRecognitionActivity() {
        startActivityForResult(getVoiceSearchIntent(), REQUEST_CODE_SEARCH)
    }

    /**
     * Asks for free-form speech and reuses the explore search hint as the recognizer's prompt.
     */
    private fun getVoiceSearchIntent() = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        putExtra(
            RecognizerIntent.EXTRA_PROMPT,
            getString(R.string.explore_search_bar_hint_text)
        )
    }

    private fun setupSpeechRecognizer() {
        // The microphone icon is shown only when some installed activity can handle the
        // recognition intent, and otherwise it is removed from the layout.
        if (getVoiceSearchIntent().isIntentActivityAvailable(this)) {
            findViewById<ImageView>(R.id.ivVoiceSearch).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivVoiceSearch).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivVoiceSearch).setOnClickListener { startSearchRecognitionActivity() }
    }

    /**
     * The chosen keyword goes back to the caller under BrivolioConstants.keywordSearchIntent with
     * RESULT_OK.
     */
    private fun searchWith(content: String) {
        val intent = Intent()
        intent.putExtra(BrivolioConstants.keywordSearchIntent, content)
        setResult(Activity.RESULT_OK, intent)
        // The progress bar is shown just before finish, while the caller takes over with the
        // result.
        showProgressbar()
        finish()
    }

    private fun cancelSearch() {
        // No data is attached, so the caller receives only the cancelled code.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
