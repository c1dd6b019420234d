/*
 * Covers the account error paths by calling AccountViewModel and TokenRefreshInterface from Koin
 * directly, with no screens involved. The outcomes are read from the view model's LiveData values,
 * which waitFor polls.
 */
package com.brivolio.brivolio.features.account

import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.features.account.models.CreateAccountRequest
import com.brivolio.brivolio.features.account.services.TokenRefreshInterface
import com.brivolio.brivolio.features.account.view_models.AccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The account's error paths: a refused password, a taken email, a refused token refresh. */
class SignInRulesTest : AppTest() {

    @Test
    fun aWrongPasswordIsAnIncorrectLoginAndNobodyIsSignedIn() {
        // Creating the application first makes sure it exists before the view model is fetched
        // from Koin.
        RuntimeEnvironment.getApplication()
        val account = koin<AccountViewModel>()
        // The password differs from the seeded one. The login LiveData must reach Error with the
        // "Incorrect Login" message, and no login may be stored.
        account.login("jamie.rivera@example.com", "Drive2023!")

        waitFor { account.isLoginSuccessfully().value?.status == HttpStatusCode.Error }
        assertEquals("Incorrect Login", account.isLoginSuccessfully().value!!.message)
        assertFalse(koin<AuthInfoProviderInterface>().isLoggedIn())
    }

    @Test
    fun anAccountForATakenEmailIsRefusedWithTheServersMessage() {
        RuntimeEnvironment.getApplication()
        val account = koin<AccountViewModel>()
        // The email belongs to the seeded user. The server's refusal message must pass through
        // unchanged, and the server must still hold exactly one user with that email.
        account.createAccount(CreateAccountRequest("jamie.rivera@example.com", "Engine1843", "Jamie", "Rivera", null, null, "6025550147", null, "85004", null))

        waitFor { account.signUpResponse.value?.status == HttpStatusCode.Error }
        assertEquals("An account with this email already exists", account.signUpResponse.value!!.message)
        assertEquals(1, server.state.users.count { it.email == "jamie.rivera@example.com" })
    }

    @Test
    fun aRefusedRefreshKeepsTheStoredTokens() {
        signIn()
        val tokens = koin<AuthInfoProviderInterface>()
        val access = tokens.access_token
        // The server does not know this refresh token. refreshToken must then return an empty
        // access token and leave both stored tokens as they were.
        tokens.refresh_token = "revoked"

        assertEquals("", koin<TokenRefreshInterface>().refreshToken().access_token)
        assertEquals(access, tokens.access_token)
        assertEquals("revoked", tokens.refresh_token)
    }
}
