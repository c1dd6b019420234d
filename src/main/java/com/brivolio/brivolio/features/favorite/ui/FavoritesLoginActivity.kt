/*
 * Asks the user to create an account or sign in before a vehicle can be favorited. The activity
 * copies the stock number and image URL from its intent into a FavoritesLoginFragment. The
 * fragment shows the vehicle image and launches the sign-up or sign-in activity for a result. When
 * either returns RESULT_OK, it sets RESULT_OK on the activity with the stock number under
 * "favorite_vehicle_stocknumber". Any other outcome sets RESULT_CANCELED, and both paths finish
 * the activity.
 */
package com.brivolio.brivolio.features.favorite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.account.ui.AccountSignInActivity
import com.brivolio.brivolio.features.account.ui.CreateAccountActivity
import com.google.android.material.button.MaterialButton

class FavoritesLoginActivity : ActivityBase() {
    private val TAG = javaClass.simpleName
    override fun getTAG() = TAG

    companion object {
        /**
         * These values serve both as startActivityForResult request codes and as the extra stored
         * under BrivolioConstants.requestCode in the launched intent.
         */
        const val REQUEST_SIGN_IN = 24
        const val REQUEST_SIGN_UP = 23
        const val EXTRA_FAVORITE_STOCKNUMBER = "favorite_stocknumber"
        const val EXTRA_FAVORITE_VEHICLE_IMAGEURL = "favorite_vehicle_image_url"
        fun createIntent(context: Context, stockNumber: String, vehicleImageUrl: String): Intent {
            val intent = Intent(context, FavoritesLoginActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is reused and
            // activities above it are closed, instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(EXTRA_FAVORITE_STOCKNUMBER, stockNumber)
            intent.putExtra(EXTRA_FAVORITE_VEHICLE_IMAGEURL, vehicleImageUrl)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity)

        // Missing extras become empty strings so the fragment's arguments are never null.
        val fragment = FavoritesLoginFragment.newInstance(
            intent?.getStringExtra(EXTRA_FAVORITE_STOCKNUMBER) ?: "",
            intent?.getStringExtra(EXTRA_FAVORITE_VEHICLE_IMAGEURL) ?: ""
        )

        // On recreation the fragment manager restores the earlier fragment with its saved
        // arguments. The fragment built above is therefore only added on first creation, since
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame, fragment).commit()
        }
        setupSupportActionBar(true)
        findViewById<View>(R.id.brivolioTopToolbar).apply {
            // Advances the toolbar's ViewFlipper to its next child, then looks up the title inside
            // the flipper and sets it to the create-an-account string.
            findViewById<ViewFlipper>(R.id.toolbarViewFlipper).showNext()
            findViewById<ViewFlipper>(R.id.toolbarViewFlipper).apply {
                findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.create_an_account)
            }
        }
    }

    class FavoritesLoginFragment : FragmentBase() {
        override val TAG = javaClass.simpleName

        override var fragmentName: String = "Favorites Login Fragment"

        /**
         * Filled from the fragment arguments in onCreate; the empty defaults keep them non-null if
         * the arguments are absent.
         */
        private var stockNumber = ""
        private var vehicleImageUrl = ""

        companion object {
            fun newInstance(stockNumber: String, vehicleImageUrl: String): FavoritesLoginFragment {
                val favoriteLoginFragment = FavoritesLoginFragment()
                val args = Bundle(1)
                args.putString(EXTRA_FAVORITE_STOCKNUMBER, stockNumber)
                args.putString(EXTRA_FAVORITE_VEHICLE_IMAGEURL, vehicleImageUrl)
                favoriteLoginFragment.arguments = args
                return favoriteLoginFragment
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            shouldLogOnResume = false
            stockNumber = arguments?.getString(EXTRA_FAVORITE_STOCKNUMBER) ?: ""
            vehicleImageUrl = arguments?.getString(EXTRA_FAVORITE_VEHICLE_IMAGEURL) ?: ""
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.favorites_login_fragment, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            configureViews()
        }

        /**
         * Both launches go through the fragment's startActivityForResult, so their results come
         * back to this fragment's onActivityResult.
         */
        private fun configureViews() {
            loadVehicleImage()

            view?.findViewById<MaterialButton>(R.id.signupBtn)?.setOnClickListener {
                val signUpIntent = Intent(context,
                    CreateAccountActivity::class.java)
                signUpIntent.putExtra(BrivolioConstants.requestCode, REQUEST_SIGN_UP)
                startActivityForResult(signUpIntent, REQUEST_SIGN_UP)
            }
            view?.findViewById<MaterialButton>(R.id.signinBtn)?.setOnClickListener {
                val signUpIntent = Intent(context,
                    AccountSignInActivity::class.java)
                signUpIntent.putExtra(BrivolioConstants.requestCode, REQUEST_SIGN_IN)
                startActivityForResult(signUpIntent, REQUEST_SIGN_IN)
            }
        }

        /**
         * Shows a placeholder while the image loads and crops it to a circle; requireView does not
         * throw here because this runs from onViewCreated.
         */
        private fun loadVehicleImage() {
            GlideApp.with(requireActivity())
                .load(vehicleImageUrl)
                .placeholder(R.drawable.ic_car_default_icon)
                .circleCrop()
                .into(requireView().findViewById<ImageView>(R.id.favoriteVehicleIV))
        }

        /**
         * Every returning result ends the screen. For example, request 23 with RESULT_OK returns
         * the stock number, while request 24 with RESULT_CANCELED returns a cancel with no data.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            if (returnsSuccessfullyFromSignUpOrSignIn(requestCode, resultCode)) {
                val successReturnIntent = Intent()
                successReturnIntent.putExtra("favorite_vehicle_stocknumber", stockNumber)
                activity?.setResult(Activity.RESULT_OK, successReturnIntent)
                activity?.finish()
            } else {
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            }
        }

        /**
         * True only when the request code is 23 or 24 and the result is RESULT_OK.
         */
        private fun returnsSuccessfullyFromSignUpOrSignIn(requestCode: Int, resultCode: Int): Boolean {
            return (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK) ||
                    (requestCode == REQUEST_SIGN_UP && resultCode == Activity.RESULT_OK)
        }
    }
}
