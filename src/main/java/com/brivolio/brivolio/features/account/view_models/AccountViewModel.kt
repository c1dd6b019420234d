/*
 * Drives account sign-up and login for the UI. Each request goes through the auth repository, its
 * outcome is posted as a ResourceHolder to one of two LiveData streams, and each subscription is
 * added to the base class's disposables bag. Both success paths meet in onSuccessfulSignIn, which
 * stores the tokens, email, zip and decoded user id and reports analytics. It then starts separate
 * profile and discount requests. The success value is posted only after the profile request ends,
 * and the discount request never affects what is posted.
 */
package com.brivolio.brivolio.features.account.view_models

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.CredentialsTempCacheInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.extensions.httpMessage
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.core.utilities.BrivolioJWT
import com.brivolio.brivolio.features.account.models.AuthResponse
import com.brivolio.brivolio.features.account.models.CreateAccountRequest
import com.brivolio.brivolio.features.account.services.AuthRepoInterface
import com.brivolio.brivolio.features.account.services.UserServiceInterface
import com.brivolio.brivolio.features.config.DiscountAvailabilityRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AccountViewModel(
    private val authInfoProvider: AuthInfoProviderInterface,
    private val credentialsProvider: CredentialsTempCacheInterface,
    private val appFootmark: AppFootmarkInterface,
    private val discountInfoRepo: DiscountAvailabilityRepoInterface,
    private val discountInfoProvider: DiscountInfoProviderInterface,
    private val authRepo: AuthRepoInterface,
    private val userRepo: UserServiceInterface
) : ViewModelBase() {

    private val TAG = this.javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * Holds the outcome of login(). It is exposed as mutable through isLoginSuccessfully() and is
     * also written by onSuccessfulSignIn when isNewAccount is false.
     */
    private val isLoginSuccessfully: MutableLiveData<ResourceHolder<Boolean>> =
        MutableLiveData<ResourceHolder<Boolean>>()

    /**
     * Holds the outcome of createAccount(). A failed request posts an error built from the
     * throwable's httpMessage, while success posts the AuthResponse only once the profile fetch
     * has ended.
     */
    val signUpResponse: MutableLiveData<ResourceHolder<AuthResponse>> =
        MutableLiveData<ResourceHolder<AuthResponse>>()

    fun isLoginSuccessfully(): MutableLiveData<ResourceHolder<Boolean>> {
        return isLoginSuccessfully
    }

    /**
     * Returns signUpResponse itself, so repeated calls share one stream. The new account is signed
     * in with the request's email and zip, or an empty zip when zip is null, and that zip is then
     * passed to the discount lookup.
     */
    fun createAccount(createAccountRequest: CreateAccountRequest): LiveData<ResourceHolder<AuthResponse>> {
        authRepo.createAccount(createAccountRequest)
            .doOnSubscribe {
                signUpResponse.setLoading()
            }
            .subscribe({
                onSuccessfulSignIn(
                    it,
                    createAccountRequest.email,
                    createAccountRequest.zip ?: "",
                    true
                )
            }, {
                signUpResponse.postValue(ResourceHolder.error(it.httpMessage, null))
            }).addToDisposableBag(disposablesBag)
        return signUpResponse
    }

    /**
     * Credentials are placed in the temporary cache before the token request and cleared in both
     * the success and error handlers.
     */
    fun login(email: String, password: String) {
        credentialsProvider.userName = email
        credentialsProvider.password = password
        authRepo.authToken(email, password)
            .doOnSubscribe {
                isLoginSuccessfully().setLoading()
            }
            .subscribe(
                {
                    credentialsProvider.clear()
                    onSuccessfulSignIn(it, email)
                },
                {
                    credentialsProvider.clear()
                    // A 400 from an ApiResponseErrorException is treated as wrong credentials. Any
                    // other status or exception type gets the generic message, and each branch
                    // logs its own analytics event.
                    if (it is ApiResponseErrorException && it.statusCode == 400) {
                        isLoginSuccessfully()
                            .postValue(ResourceHolder.error("Incorrect Login"))
                        BrivolioAnalyticsService.getInstance().logEvent("Unsuccessful Login - Invalid Password")
                    } else {
                        isLoginSuccessfully()
                            .postValue(ResourceHolder.error("Sorry, unknown error, please try later"))
                        BrivolioAnalyticsService.getInstance().logEvent("Unsuccessful Login - Unknown Error")
                    }
                }
            ).addToDisposableBag(disposablesBag)
    }

    /**
     * login() relies on the defaults, so it stores an empty zip and treats the sign-in as
     * existing. isNewAccount decides both the analytics event and which LiveData receives the
     * success.
     */
    private fun onSuccessfulSignIn(
        authResponse: AuthResponse,
        email: String,
        zip: String = "",
        isNewAccount: Boolean = false
    ) {
        authInfoProvider.access_token = authResponse.access_token
        authInfoProvider.refresh_token = authResponse.refresh_token
        appFootmark.email_address = email
        appFootmark.zip = zip
        // Resets the application-wide hasShownPurchaseDialog flag on every sign-in.
        ConsumerApplication.me.hasShownPurchaseDialog = false

        // If decoding fails or the token has no subject, the placeholder text is stored as user_id
        // and sent to trackLogin.
        val id = BrivolioJWT.decode(authResponse.access_token)?.subject ?: "Invalid User ID"

        authInfoProvider.user_id = id
        BrivolioAnalyticsService.getInstance().trackLogin(id)
        if (!isNewAccount)
            BrivolioAnalyticsService.getInstance().logEvent("Login - Login Success")
        else
            BrivolioAnalyticsService.getInstance().logEvent("Sign up - Sign up Success")

        // Both handlers post the sign-in success, so a failed profile fetch still reports success.
        // In that case no names are stored and the error is only logged.
        userRepo.getProfile()
            .subscribe({ profile ->
                if (profile.firstName != null && profile.lastName != null) {
                    appFootmark.firstName = profile.firstName
                    appFootmark.lastName = profile.lastName
                } else {
                    // If either name is missing, neither is written. A non-fatal report carrying
                    // both values and isNewAccount is sent instead.
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception(
                            "$TAG: Access to User FirstName and LastName - " +
                                    "First name: ${profile.firstName ?: "null"}, " +
                                    "Last name: ${profile.lastName ?: "null"}, " +
                                    "isNewAccount: $isNewAccount"
                        )
                    )
                }
                // A null eligibility leaves the stored value unchanged.
                profile.isBrivolioFinancingEligible?.let {
                    appFootmark.isBrivolioFinancingEligible = it
                }
                // A null userId sets the Crashlytics key to an empty string.
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "User_Id",
                    profile.userId ?: ""
                )
                if (!isNewAccount)
                    isLoginSuccessfully().postValue(ResourceHolder.success(true))
                else
                    signUpResponse.postValue(ResourceHolder.success(authResponse))
            }, {
                if (!isNewAccount)
                    isLoginSuccessfully().postValue(ResourceHolder.success(true))
                else
                    signUpResponse.postValue(ResourceHolder.success(authResponse))
                Log.w(TAG, it.localizedMessage ?: "")
            })
            .addToDisposableBag(disposablesBag)

        // This request is subscribed independently of the profile request. Its errors are
        // swallowed by the empty handler, so the provider keeps whatever discount flags it held
        // before.
        discountInfoRepo.getDiscountAvailability(zip).subscribe({
            val discountAvailabilityData = it.data
            discountInfoProvider.setDiscountRestrictedState(discountAvailabilityData.isDiscountRestrictedState)
            discountInfoProvider.setBFDiscountsAvailability(discountAvailabilityData.hasBlackFridayDiscount)
            discountInfoProvider.setNormalDiscountsAvailability(discountAvailabilityData.hasNormalDiscounts)
        }, { _-> }).addToDisposableBag(disposablesBag)
    }
}
