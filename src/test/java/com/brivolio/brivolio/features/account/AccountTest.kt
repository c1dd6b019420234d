/*
 * Runs the account flows on the real screens against the test server. These are sign in, account
 * creation, the signed-in account tab with sign out, and token refresh on an expired access token.
 * Results are checked in the Koin caches and in the server's state. openAccountTab returns the
 * last resumed child of the nav host that is not the AccountFragment, which is the onboarding
 * screen or MyAccountFragment depending on the login. clickSpan fires link spans inside texts.
 */
package com.brivolio.brivolio.features.account

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.features.account.ui.AccountFragment
import com.brivolio.brivolio.features.account.ui.AccountSignInActivity
import com.brivolio.brivolio.features.account.ui.CreateAccountActivity
import com.brivolio.brivolio.features.account.ui.MyAccountFragment
import com.brivolio.brivolio.features.account.ui.OnboardingAuthSelectFragment
import com.brivolio.brivolio.features.main.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Sign in, create an account, the account tab and sign out, token refresh. */
class AccountTest : AppTest() {

    @Test
    fun signInFromTheAccountTab() {
        val main = launch()
        // The sign-in entry is a clickable span inside the tvLogin text, not a button, so
        // clickSpan looks for the span over "Sign In".
        main.openAccountTab().requireView().findViewById<TextView>(R.id.tvLogin).clickSpan("Sign In")
        val signIn = started(AccountSignInActivity::class.java)
        signIn.type(R.id.emailInputField, "jamie.rivera@example.com")
        signIn.type(R.id.passwordInputField, "Drive2024!")
        signIn.findViewById<View>(R.id.signInButton).performClick()

        // Sign-in completes asynchronously, and success shows as the activity finishing with
        // RESULT_OK. The first name reaches the footmark cache separately, so it is polled on its
        // own.
        waitFor { signIn.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).resultCode)
        assertTrue(koin<AuthInfoProviderInterface>().isLoggedIn())
        waitFor { koin<AppFootmarkInterface>().firstName == "Jamie" }
    }

    @Test
    fun createAnAccountSignsTheNewUserIn() {
        val main = launch()
        main.openAccountTab().requireView().findViewById<TextView>(R.id.tvSignUp).clickSpan("EMAIL")
        val signUp = started(CreateAccountActivity::class.java)
        mapOf(R.id.firstNameInputField to "Ada", R.id.lastNameInputField to "Lovelace", R.id.emailInputField to "ada@example.com",
            R.id.phoneInputField to "6025550147", R.id.zipInputField to "85004", R.id.passwordInputField to "Engine1843")
            .forEach { (field, text) -> signUp.type(field, text) }
        signUp.findViewById<View>(R.id.signUpButton).performClick()

        waitFor { signUp.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        // The new user's fields are read from the server's user list. The stored user_id must
        // equal the id the server assigned, which shows the app is signed in as that user.
        assertEquals("Lovelace", server.state.users.single { it.email == "ada@example.com" }.lastName)
        assertEquals("85004", server.state.users.single { it.email == "ada@example.com" }.address?.zip)
        assertEquals(server.state.users.single { it.email == "ada@example.com" }.userId, koin<AuthInfoProviderInterface>().user_id)
    }

    @Test
    fun theAccountTabShowsTheSignedInUserAndSignsOut() {
        // Signing in before launch means Main starts signed in, so the tab must show
        // MyAccountFragment with the user's name and email.
        signIn()
        val main = launch()
        val account = main.openAccountTab()
        assertTrue(account is MyAccountFragment)
        assertEquals("Jamie Rivera", account.requireView().findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("jamie.rivera@example.com", account.requireView().findViewById<TextView>(R.id.tvEmail).text.toString())

        // Sign out is a menu item on Main. It clears the login asynchronously, after which the tab
        // falls back to the onboarding screen.
        shadowOf(main).clickMenuItem(R.id.action_signOut)
        waitFor { !koin<AuthInfoProviderInterface>().isLoggedIn() }
        assertTrue(main.openAccountTab() is OnboardingAuthSelectFragment)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        signIn()
        val expired = koin<AuthInfoProviderInterface>().access_token
        // After expireAccessTokens, the server rejects the stored token. The owned-cars load on
        // launch must refresh the token and retry, so the three seeded cars arrive and the stored
        // access token changes.
        server.expireAccessTokens()
        launch()

        waitFor { koin<OwnedCarsInterface>().getAllOwnedCars().size == 3 }
        assertNotEquals(expired, koin<AuthInfoProviderInterface>().access_token)
    }

    /** Selects the account tab and returns the screen it opens in its place. */
    private fun MainActivity.openAccountTab(): Fragment {
        // Setting selectedItemId navigates as a tap on the tab would.
        findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_account
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        var shown: Fragment? = null
        // The navigation and the child fragment transactions finish later, so the fragment list is
        // polled. AccountFragment itself is skipped, and only a resumed child counts.
        waitFor { host.childFragmentManager.fragments.lastOrNull()?.takeIf { it !is AccountFragment && it.isResumed }.also { shown = it } != null }
        return shown!!
    }
}

/**
 * Sets the text on the BrivolioEditText directly, without key events.
 */
private fun Activity.type(field: Int, text: String) = findViewById<BrivolioEditText>(field).setText(text)

/** Taps the link on [part] of this text. */
private fun TextView.clickSpan(part: String) {
    val text = this.text as Spanned
    // single fails unless exactly one span covers exactly part. onClick is then called with this
    // view as the widget.
    text.getSpans(0, text.length, ClickableSpan::class.java).single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == part }.onClick(this)
}
