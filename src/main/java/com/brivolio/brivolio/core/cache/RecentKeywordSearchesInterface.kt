/*
 * Contract for reading and adding the user's recent keyword searches.
 */
package com.brivolio.brivolio.core.cache

/**
 * The keywords the user searched for, newest first.
 */
interface RecentKeywordSearchesInterface {
    fun getKeywordSearches(): List<String>
    fun saveKeywordSearch(search: String)
}
