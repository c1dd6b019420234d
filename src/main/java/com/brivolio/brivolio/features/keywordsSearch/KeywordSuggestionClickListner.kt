/*
 * Callback that receives the text of a tapped keyword suggestion row.
 */
package com.brivolio.brivolio.features.keywordsSearch

interface KeywordSuggestionClickListner {


    fun onClick(suggestion: String)
}
