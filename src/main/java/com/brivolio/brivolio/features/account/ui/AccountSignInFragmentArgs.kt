/*
 * Carries one boolean navigation argument for the account sign-in screen and converts it to and
 * from a Bundle. toBundle and fromBundle use the same key, so a round trip keeps the value.
 */
package com.brivolio.brivolio.features.account.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountSignInFragmentArgs(
    val accountSignInRequest: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("accountSignInRequest", this.accountSignInRequest)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): com.brivolio.brivolio.features.account.ui.AccountSignInFragmentArgs {
            bundle.classLoader = com.brivolio.brivolio.features.account.ui.AccountSignInFragmentArgs::class.java.classLoader
            val accountSignInRequest: Boolean
            // A bundle without the key yields false, which matches the constructor default.
            if (bundle.containsKey("accountSignInRequest")) {
                accountSignInRequest = bundle.getBoolean("accountSignInRequest")
            } else {
                accountSignInRequest = false
            }

            return com.brivolio.brivolio.features.account.ui.AccountSignInFragmentArgs(accountSignInRequest)
        }
    }
}
