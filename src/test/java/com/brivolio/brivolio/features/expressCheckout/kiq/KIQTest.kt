/*
 * Exercises the identity question (KIQ) flow on top of CheckoutTest: reaching it from the purchase
 * page, answering right or wrong, the timers that warn and expire, and recreation mid-session.
 * Tests either follow the purchase from the web page through the intro screens, or call
 * questions() to sign in, launch and open the questions screen directly. In both cases they wait
 * for user.kiq and for its first question to appear. The right answers are never hard-coded: each
 * is read from the session, whose answers list holds, for each question, the index of the choice
 * to tap.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq

import android.view.View
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.expressCheckout.CheckRequirementsActivity
import com.brivolio.brivolio.features.expressCheckout.CheckoutTest
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQIntroActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQIntroViewPagerActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQQuestionsActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The identity questions (KIQ) of a purchase whose identity is still to verify. */
class KIQTest : CheckoutTest() {

    @Test
    fun theRightAnswersVerifyTheBuyer() {
        onlyOpen("identity")
        val web = continuePurchase()
        webPageGoesTo(web, "procurement/identity-verification")
        started(CheckRequirementsActivity::class.java)
        val intro = started(KIQIntroActivity::class.java)
        // Each intro screen's button is pressed twice before the next activity is expected, so
        // each screen needs two presses to move on.
        intro.findViewById<View>(R.id.kiq_intro_button).performClick()
        intro.findViewById<View>(R.id.kiq_intro_button).performClick()
        val pager = started(KIQIntroViewPagerActivity::class.java)
        pager.findViewById<View>(R.id.kiq_intro_vp_button).performClick()
        pager.findViewById<View>(R.id.kiq_intro_vp_button).performClick()
        val questions = started(KIQQuestionsActivity::class.java)

        // The session is filled in asynchronously, so the test waits for it before reading the
        // questions and their answer indices.
        waitFor { user.kiq != null }
        val session = user.kiq!!
        // Each question is a pair of text and choices; the choice at session.answers[i] is tapped
        // on the pager's current page.
        session.questions.forEachIndexed { i, (_, choices) ->
            tap(page(questions, R.id.kiq_questions_viewpager), choices[session.answers[i]])
            advance(500)
        }
        waitFor { user.identityVerified }
        tap(questions.window.decorView, "Next")

        assertEquals(3, purchase.requirementStatus["identity"])
        started(PurchaseWebViewActivity::class.java)
    }

    @Test
    fun withNothingLeftToVerifyTheBuyerIsSentBackToThePurchasePage() {
        // With no requirement left open, CheckRequirementsActivity is expected to go straight back
        // to the purchase web page.
        onlyOpen()
        val web = continuePurchase()
        webPageGoesTo(web, "procurement/identity-verification")
        started(CheckRequirementsActivity::class.java)

        started(PurchaseWebViewActivity::class.java)
    }

    /** The questions screen of the signed-in buyer, once the app has started. */
    private fun questions(): KIQQuestionsActivity {
        signIn()
        launch()
        val questions = Robolectric.buildActivity(KIQQuestionsActivity::class.java).setup().get()
        waitFor { user.kiq != null && find(questions.window.decorView, user.kiq!!.questions[0].first) != null }
        return questions
    }

    /**
     * True when the text of the given string resource appears anywhere in the screen's view tree.
     */
    private fun shows(questions: KIQQuestionsActivity, text: Int) = find(questions.window.decorView, questions.getString(text)) != null

    @Test
    fun wrongAnswersAskAgainWithTheSameQuestionsThenLockTheBuyerOut() {
        val questions = questions()
        // There are three rounds of three wrong answers, with try-again tapped at the start of the
        // second and third rounds. The first two rounds end on the try-again header and the third
        // on the failed header, which leaves three recorded attempts and no verification.
        repeat(3) { attempt ->
            if (attempt > 0) tap(questions.window.decorView, questions.getString(R.string.kiq_confirm_try_again_button))
            repeat(3) {
                tap(page(questions, R.id.kiq_questions_viewpager), "None of the above")
                advance(500)
            }
            waitFor { shows(questions, if (attempt < 2) R.string.kiq_confirm_try_again_header else R.string.kiq_confirm_failed_header) }
        }
        assertEquals(3, user.kiqAttempts)
        assertFalse(user.identityVerified)
    }

    @Test
    fun theHoldRunningOutWarnsThenEndsTheQuestions() {
        // The hold ends six minutes ahead. The running-out warning is absent at first and present
        // 90 seconds on. Five minutes after that, 6.5 minutes in and half a minute past the hold's
        // end, the expired header and its close icon show.
        purchase.unlockAt = DateTime.now().plusMinutes(6)
        val questions = questions()
        assertFalse(shows(questions, R.string.thirty_min_running_out_header))

        advance(90_000)
        assertTrue(shows(questions, R.string.thirty_min_running_out_header))
        advance(5 * 60_000)
        waitFor { shows(questions, R.string.kiq_confirm_expired_header) }
        assertEquals(View.VISIBLE, questions.findViewById<View>(R.id.kiq_expired_timer_closeButtonIcon).visibility)
    }

    @Test
    fun fiveMinutesBeforeTheQuestionsTimeOutTheBuyerIsWarnedThenAskedAgain() {
        val questions = questions()
        // No warning shows at nine minutes but one does by eleven, so the five-minute warning
        // falls between them. Then four minutes and one second more reach the timer notice, and
        // two seconds after that the try-again header replaces it.
        advance(9 * 60_000)
        assertFalse(shows(questions, R.string.five_minute_warning_header))

        advance(2 * 60_000)
        assertTrue(shows(questions, R.string.five_minute_warning_header))
        advance(4 * 60_000 + 1_000) // a second past the fifteen minutes, before the answers are checked
        assertTrue(shows(questions, R.string.kiq_notice_timer_expired))
        advance(2_000)
        waitFor { shows(questions, R.string.kiq_confirm_try_again_header) }
    }

    @Test
    fun turningTheDeviceOnAQuestionAsksTheQuestionsAgainAndTheRightAnswersStillVerify() {
        signIn()
        launch()
        val screen = Robolectric.buildActivity(KIQQuestionsActivity::class.java).setup()
        waitFor { user.kiq != null && find(screen.get().window.decorView, user.kiq!!.questions[0].first) != null }
        tap(page(screen.get(), R.id.kiq_questions_viewpager), user.kiq!!.questions[0].second[user.kiq!!.answers[0]])
        advance(500)
        // The session id is kept so the wait below can tell the new session, started after
        // recreation, from the one in progress.
        val before = user.kiq!!.sessionId

        screen.recreate()
        val questions = screen.get()
        // The test waits for a different session id and for its first question to show. The
        // answers are then read from that new session, not from the one captured before.
        waitFor { user.kiq!!.sessionId != before && find(questions.window.decorView, user.kiq!!.questions[0].first) != null }
        val session = user.kiq!!
        session.questions.forEachIndexed { i, (_, choices) ->
            tap(page(questions, R.id.kiq_questions_viewpager), choices[session.answers[i]])
            advance(500)
        }
        waitFor { user.identityVerified }
    }
}
