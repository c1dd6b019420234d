/*
 * Builds NavDirections for leaving the search results fragment: one local action opens a sort
 * dialog, and three start methods delegate to SrpFiltersNavGraphDirections, each carrying the same
 * five arguments. The start methods differ only in which argument comes first, is non-null and
 * defaults to an empty string. The others keep the null, false and true defaults that
 * SearchResultsFragmentArgs uses. Because the constructor and the data class are private, callers
 * see only the NavDirections interface returned by the companion functions.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brivolio.brivolio.R
import com.brivolio.brivolio.SrpFiltersNavGraphDirections

class SearchResultsFragmentDirections private constructor() {
    /**
     * Pairs a fixed action id with a bundle holding one "options" string. As a data class, two
     * instances with equal options compare equal.
     */
    private data class ActionSrpFragmentToSrpSortDialogFragment(
        val options: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_srp_fragment_to_srp_sort_dialog_fragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("options", this.options)
            return result
        }
    }

    companion object {
        public
                fun actionSrpFragmentToSrpSortDialogFragment(options: String):
                androidx.navigation.NavDirections = ActionSrpFragmentToSrpSortDialogFragment(options)

        public
                /**
                 * shouldOpenFilters has no default here, unlike in the other two start methods, so
                 * every caller must pass it.
                 */
                fun startSRPFragmentWithCompleteRequest(searchCompleteFiltersRequest: String = "",
                shouldOpenFilters: Boolean, searchFiltersRequest: String? = null,
                isFreshRequest: Boolean = true, searchLocationRequest: String? = null):
                androidx.navigation.NavDirections =
                SrpFiltersNavGraphDirections.startSRPFragmentWithCompleteRequest(searchCompleteFiltersRequest,
                shouldOpenFilters, searchFiltersRequest, isFreshRequest, searchLocationRequest)

        public
                fun
                startSRPFragmentWithOnlyFilters(searchFiltersRequest: String = "",
                isFreshRequest: Boolean = true, searchCompleteFiltersRequest: String? = null,
                shouldOpenFilters: Boolean = false, searchLocationRequest: String? = null):
                androidx.navigation.NavDirections =
                SrpFiltersNavGraphDirections.startSRPFragmentWithOnlyFilters(searchFiltersRequest,
                isFreshRequest, searchCompleteFiltersRequest, shouldOpenFilters,
                searchLocationRequest)

        public
                fun
                startSRPFragmentWithOnlyLocation(searchLocationRequest: String = "",
                isFreshRequest: Boolean = true, searchCompleteFiltersRequest: String? = null,
                shouldOpenFilters: Boolean = false, searchFiltersRequest: String? = null):
                androidx.navigation.NavDirections =
                SrpFiltersNavGraphDirections.startSRPFragmentWithOnlyLocation(searchLocationRequest,
                isFreshRequest, searchCompleteFiltersRequest, shouldOpenFilters,
                searchFiltersRequest)
    }
}
