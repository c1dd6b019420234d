/*
 * Unit-tests the explore tab's discount logic without the app. DiscountAvailabilityService is
 * checked for which endpoint it calls, depending on whether a zip is given. ExploreViewModel is
 * checked for how one eligibility answer, or a failure, sets the discount provider's flags and the
 * learn-more rules URL. Every collaborator is a `fake` built from a map of method names to
 * lambdas, and `it[0]` is the first argument of a call. All schedulers are trampoline schedulers,
 * so each Single finishes on the test thread.
 */
package com.brivolio.brivolio.features.explore

import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.fake
import com.brivolio.brivolio.features.config.DiscountAvailabilityCalls
import com.brivolio.brivolio.features.config.DiscountAvailabilityModel
import com.brivolio.brivolio.features.config.DiscountAvailabilityRepoInterface
import com.brivolio.brivolio.features.config.DiscountAvailabilityResponseModel
import com.brivolio.brivolio.features.config.DiscountAvailabilityService
import com.brivolio.brivolio.features.explore.exploreMain.ExploreViewModel
import com.brivolio.brivolio.LiveDataOnCallingThread
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

/** The discount choices of the explore tab: where eligibility is asked, and what it sets. */
class DiscountRulesTest {
    /**
     * As a JUnit rule, it wraps each test in this class.
     */
    @get:Rule
    val liveData = LiveDataOnCallingThread()


    /**
     * The parameters come in a different order from the model's constructor, which takes normal
     * first. For example, eligibility(true, true, false) builds DiscountAvailabilityModel(false,
     * true, true, emptyList()).
     */
    private fun eligibility(restricted: Boolean, blackFriday: Boolean, normal: Boolean) =
        DiscountAvailabilityResponseModel(DiscountAvailabilityModel(normal, restricted, blackFriday, emptyList()))

    @Test
    fun eligibilityIsAskedByZipWhenOneIsKnownElseByIpAddress() {
        val asked = mutableListOf<String>()
        // Each fake endpoint records which endpoint was hit and with what, and then answers with
        // plain normal eligibility.
        val calls = fake<DiscountAvailabilityCalls>(
            "getDiscountAvailabilityWithZip" to { asked += "zip ${it[0]}"; Single.just(eligibility(false, false, true)) },
            "getDiscountAvailabilityUsingIpAddress" to { asked += "ip"; Single.just(eligibility(false, false, true)) })
        // Trampoline runs each task on the calling thread, so blockingGet returns without any
        // thread switch. The same scheduler serves io, ui and computation.
        val now = Schedulers.trampoline()
        val service = DiscountAvailabilityService(calls, fake<SchedulerProvider>("io" to { now }, "ui" to { now }, "computation" to { now }))

        // A non-null zip must go to the zip endpoint with that zip, and a null zip must go to the
        // IP endpoint. The exact list shows that each call reached exactly one endpoint, in this
        // order.
        service.getDiscountAvailability("85281").blockingGet()
        service.getDiscountAvailability(null).blockingGet()
        assertEquals(listOf("zip 85281", "ip"), asked)
    }

    @Test
    fun theAnswerSetsTheDiscountFlagsAndTheRestrictedStateItsRulesPage() {
        // Each setter stores the last value it received under a short key.
        val flags = mutableMapOf<String, Any?>()
        val provider = fake<DiscountInfoProviderInterface>(
            "setDiscountRestrictedState" to { flags["restricted"] = it[0] },
            "setBFDiscountsAvailability" to { flags["blackFriday"] = it[0] },
            "setNormalDiscountsAvailability" to { flags["normal"] = it[0] })
        // A var, because the repo fake's lambda reads `answer` at call time. Reassigning it later
        // changes what the next fetch gets.
        var answer = Single.just(eligibility(true, true, false))
        val explore = ExploreViewModel(fake(), fake<DiscountAvailabilityRepoInterface>("getDiscountAvailability" to { answer }),
            fake(), provider, fake(), fake())
        // Before any fetch, the learn-more link is the plain rules page.
        val plainRules = "https://autodealer.example/promotion-rules/bf"
        assertEquals(plainRules, explore.getLearnMoreDiscountUrl())

        // An answer with restricted and Black Friday both true and normal false is passed on flag
        // by flag, and the link gains the "gc" suffix.
        explore.fetchDiscountEligibility("85281")
        assertEquals(mapOf("restricted" to true, "blackFriday" to true, "normal" to false), flags)
        assertEquals("https://autodealer.example/promotion-rules/bfgc", explore.getLearnMoreDiscountUrl())

        // A failed fetch sets the Error status and returns the link to the plain page. The flags
        // are not asserted after the failure.
        answer = Single.error(IOException("offline"))
        explore.fetchDiscountEligibility("85281")
        assertEquals(HttpStatusCode.Error, explore.getDiscountEligibility().value!!.status)
        assertEquals(plainRules, explore.getLearnMoreDiscountUrl())
    }
}
