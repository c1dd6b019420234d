/*
 * Reports the longest warranty coverage as a nullable end date plus a mile count.
 */
package com.brivolio.brivolio.features.warranty

import java.util.Date

interface LongestCoveredWarrantyMetadata {
    fun longestCoveredWarrantyDate(): Date?
    fun longestCoveredWarrantyMiles(): Int
}
