/*
 * Unit tests of warranty helpers fed models that Gson parses from JSON written in the test, so
 * neither the app nor the Android runtime is needed.
 */
package com.brivolio.brivolio.features.warranty

import com.brivolio.brivolio.core.extensions.longestCoveredWarrantyMiles
import com.brivolio.brivolio.core.extensions.shortDescOfNonExpiredWarranty
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

/** The warranty summaries and instruction actions the dashboard card and the warranty page show. */
class WarrantySummaryTest {

    /**
     * Joins the given objects into one warranties array; with no arguments the array is empty.
     */
    private fun warranties(vararg json: String) =
        Gson().fromJson("""{"warranties": [${json.joinToString()}]}""", CompleteWarrantyModel::class.java)

    @Test
    fun shortDescriptionNamesTheRunningWarrantiesOnly() {
        val model = warranties("""{"type": "Basic", "isExpired": true}""", """{"type": "DriveTrain"}""",
            """{"type": "Limited"}""", """{"type": "Premier"}""")
        // Basic is expired and left out; the three running types give three names, commas between
        // them and an ampersand before the last.
        assertEquals("Factory, 100 Day & BrivolioCare", model.shortDescOfNonExpiredWarranty().toString())
        // Only expired warranties give empty text, while an empty list gives null, so callers must
        // tell the two apart.
        assertEquals("", warranties("""{"type": "Limited", "isExpired": true}""").shortDescOfNonExpiredWarranty().toString())
        assertNull(warranties().shortDescOfNonExpiredWarranty())
    }

    @Test
    fun coveredMilesComeFromTheWarrantyCoveredLongestOrItsLatestSubWarranty() {
        val model = warranties("""{"type": "Basic", "totalMiles": 36000}""",
            """{"type": "Premier", "warranties": [{"totalMiles": 90000}, {"totalMiles": 120000}]}""")
        model.warranties[0].expiryDate = Date(2_000_000_000_000)
        model.warranties[1].subWarranties!![0].expiryDate = Date(2_100_000_000_000)
        model.warranties[1].subWarranties!![1].expiryDate = Date(2_200_000_000_000)
        // Basic ends at 2.0e12 ms and Premier's sub-warranties at 2.1e12 and 2.2e12 ms; the latest
        // ending one, with 120000 miles, wins over Basic's 36000.
        assertEquals(120000, model.longestCoveredWarrantyMiles())
    }

    @Test
    fun onlyRepairsAndMechanicalClaimsGetAButtonAndRepairsTextIsHidden() {
        val repairs = WarrantyInstruction(WarrantyInstructionID.Repairs, null, "Call us before any repair.")
        val claim = WarrantyInstruction(WarrantyInstructionID.MechanicalClaim, null, "File a claim.")
        val coverage = WarrantyInstruction(WarrantyInstructionID.Coverage, null, "What is covered.")
        // Only the Repairs text is hidden; the claim and coverage texts are shown.
        assertEquals(listOf(false, true, true), listOf(repairs, claim, coverage).map { it.shouldShowInstruction() })
        // Coverage has no title, which matches its null action below.
        assertEquals(listOf("FIND DEALER", "Find a Mechanic", null), listOf(repairs, claim, coverage).map { it.instructionTitle() })
        // The action comes from the instruction's id, not from the instruction itself.
        assertEquals(listOf(WarrantyInstructionAction.FindDealer, WarrantyInstructionAction.BookService, null),
            listOf(repairs, claim, coverage).map { it.instructionId.instructionAction() })
    }
}
