/*
 * Builds navigation requests for three actions that share the same five arguments but use
 * different action ids. Callers use the companion factories, which return a private data class
 * typed only as NavDirections. Navigation reads its action id and calls getArguments to get a
 * Bundle. Each variant writes all five keys every time, so the destination can read any key
 * whichever action was used. The variants differ in the action id, in which string argument is
 * non-null with an empty default, and in whether shouldOpenFilters must be passed.
 */
package com.brivolio.brivolio

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The private constructor leaves the companion factories as the only way to obtain these
 * directions.
 */
class SrpFiltersNavGraphDirections private constructor() {
    /**
     * Here the complete filters string is the main argument, and shouldOpenFilters has no default,
     * so every caller must decide it. Being a data class, two instances with equal arguments
     * compare equal.
     */
    private data class StartSRPFragmentWithCompleteRequest(
        val searchCompleteFiltersRequest: String = "",
        val shouldOpenFilters: Boolean,
        val searchFiltersRequest: String? = null,
        val isFreshRequest: Boolean = true,
        val searchLocationRequest: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.startSRPFragmentWithCompleteRequest

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            // Nullable strings are still written, so a null value is stored under its key rather
            // than the key being left out.
            val result = Bundle()
            result.putString("searchCompleteFiltersRequest", this.searchCompleteFiltersRequest)
            result.putBoolean("shouldOpenFilters", this.shouldOpenFilters)
            result.putString("searchFiltersRequest", this.searchFiltersRequest)
            result.putBoolean("isFreshRequest", this.isFreshRequest)
            result.putString("searchLocationRequest",
                    this.searchLocationRequest)
            return result
        }
    }

    /**
     * The filters string is the main argument here, and shouldOpenFilters defaults to false.
     */
    private data class StartSRPFragmentWithOnlyFilters(
        val searchFiltersRequest: String = "",
        val isFreshRequest: Boolean = true,
        val searchCompleteFiltersRequest: String? = null,
        val shouldOpenFilters: Boolean = false,
        val searchLocationRequest: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.startSRPFragmentWithOnlyFilters

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("searchFiltersRequest", this.searchFiltersRequest)
            result.putBoolean("isFreshRequest", this.isFreshRequest)
            result.putString("searchCompleteFiltersRequest",
                    this.searchCompleteFiltersRequest)
            result.putBoolean("shouldOpenFilters", this.shouldOpenFilters)
            result.putString("searchLocationRequest",
                    this.searchLocationRequest)
            return result
        }
    }

    /**
     * The location string is the main argument here, and every other argument has a default.
     */
    private data class StartSRPFragmentWithOnlyLocation(
        val searchLocationRequest: String = "",
        val isFreshRequest: Boolean = true,
        val searchCompleteFiltersRequest: String? = null,
        val shouldOpenFilters: Boolean = false,
        val searchFiltersRequest: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.startSRPFragmentWithOnlyLocation

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // For example, startSRPFragmentWithOnlyLocation("x") yields searchLocationRequest "x",
            // isFreshRequest true, shouldOpenFilters false, and null for both filter strings.
            result.putString("searchLocationRequest", this.searchLocationRequest)
            result.putBoolean("isFreshRequest", this.isFreshRequest)
            result.putString("searchCompleteFiltersRequest",
                    this.searchCompleteFiltersRequest)
            result.putBoolean("shouldOpenFilters", this.shouldOpenFilters)
            result.putString("searchFiltersRequest",
                    this.searchFiltersRequest)
            return result
        }
    }

    companion object {
        @Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
        fun startSRPFragmentWithCompleteRequest(searchCompleteFiltersRequest: String = "",
                shouldOpenFilters: Boolean, searchFiltersRequest: String? = null, 
                isFreshRequest: Boolean = true, searchLocationRequest: String? = null): NavDirections {
            // Arguments are passed by position, so this order must match the constructor's.
            // Swapping two adjacent String? parameters would still compile but would store each
            // value under the wrong key.
            return StartSRPFragmentWithCompleteRequest(searchCompleteFiltersRequest, shouldOpenFilters,
                    searchFiltersRequest, isFreshRequest, searchLocationRequest)
        }

        @Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
        fun startSRPFragmentWithOnlyFilters(searchFiltersRequest: String = "", isFreshRequest: Boolean
                = true, searchCompleteFiltersRequest: String? = null, shouldOpenFilters: Boolean
                = false, searchLocationRequest: String? = null): NavDirections {
            // The constructor order matches this factory's parameter order, so positional passing
            // keeps each value under its own key.
            return StartSRPFragmentWithOnlyFilters(searchFiltersRequest, isFreshRequest,
                    searchCompleteFiltersRequest, shouldOpenFilters, searchLocationRequest)
        }

        @Suppress("NAME_SHADOWING", "UNUSED_PARAMETER")
        fun startSRPFragmentWithOnlyLocation(searchLocationRequest: String = "", isFreshRequest: Boolean
                = true, searchCompleteFiltersRequest: String? = null, shouldOpenFilters: Boolean
                = false, searchFiltersRequest: String? = null): NavDirections {
            // The same positional rule applies here.
            return StartSRPFragmentWithOnlyLocation(searchLocationRequest, isFreshRequest,
                    searchCompleteFiltersRequest, shouldOpenFilters, searchFiltersRequest)
        }
    }
}
