package com.brivolio.brivolio.features.finance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.customViews.userInput.InputFieldStateListener
import com.brivolio.brivolio.core.extensions.isValid
import com.brivolio.brivolio.core.extensions.getText
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.google.android.material.button.MaterialButton
import org.koin.android.ext.android.inject

/**
 * The [FinanceSocialSecurityFragment] collects the social security number for a soft credit pull.
 */
class FinanceSocialSecurityFragment : FragmentBase(), InputFieldStateListener {

  /** The Financeview model. */
  private val financeViewModel: FinanceViewModel by inject()

  /** TAG of this fragment. */
  override val TAG: String = javaClass.simpleName
  /**
   * The Fragment name
   */
  override var fragmentName: String = "Finance Social Security Fragment"

  /** Create View of type Finance Social Security Fragmment. */
  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.finance_social_security_fragment, container, false)

  /** Registers the input listener and the click listeners once the view exists. */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This fragment receives the field's state changes, which drive the button's enabled state in
    // onStateChanged.
    view.findViewById<BrivolioEditText>(R.id.socialSecurityInputField).setInputFieldStateListener(this)
    setupClickListeners()

  }

  /** Create Click Listeners. */
  private fun setupClickListeners() {

    requireView().findViewById<MaterialButton>(R.id.bSocialGetTerms).setOnClickListener(object: View.OnClickListener{
      override fun onClick(v: View) {
        // Logged on every tap before the profile check, so the event fires even when no profile
        // exists.
        BrivolioAnalyticsService.getInstance().logEvent("v2_tap_get_soft_pull", mapOf("Screen Name" to fragmentName))


        // When the view model has no profile, the SSN is not stored and no soft pull is requested.
        financeViewModel.profile?.ssn= requireView().findViewById<BrivolioEditText>(R.id.socialSecurityInputField).getText()

        // The soft pull runs with the same profile instance that just received the SSN.
        financeViewModel.profile?.let { financeViewModel.getSoftPullCredit(profile = it) }
      }
    })


  }


  /** Enables the button only while the SSN field is valid. */
  override fun onStateChanged(inputState: BrivolioEditText.InputState) {
    // The incoming inputState is not used; validity is read again from the field itself. This
    // relies on requireView, so it must only fire while the view exists.
    requireView().findViewById<MaterialButton>(R.id.bSocialGetTerms).isEnabled =
        requireView().findViewById<BrivolioEditText>(R.id.socialSecurityInputField).isValid
  }

}
