/*
 * Submits the bank account form repeatedly with one field wrong at a time. Each submit must raise
 * a bottom alert whose title names the first failing check: bank name, then routing number, then a
 * mismatched confirmation. The alert is dismissed before the next fix. Finally the loan's payment
 * methods must still equal the snapshot taken before the activity was built, so no rejected submit
 * changed the server state.
 */
package com.brivolio.brivolio.features.loan

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.brivolio.brivolio.AppTest
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.customViews.userInput.BrivolioEditText
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.loan.ui.AddBankInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The bank account form's input checks (AddBankInfoFragment): one error at a time, in order, and nothing sent. */
class LoanBankInputTest : AppTest() {

    /**
     * Walks the fragment tree depth first, so sheets and the nav host nested in child managers are
     * found too.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun aMissingNameThenRoutingNumberThenAMismatchedConfirmationIsReportedAndNotSent() {
        val saved = server.state.purchases.mapNotNull { it.loan }.single().paymentMethods.toList()
        val bank = Robolectric.buildActivity(AddBankInfoActivity::class.java,
            AddBankInfoActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get()
        // The newest added sheet that has a view; once dismissed it drops out, which is how the
        // wait below sees it close.
        fun alert() = bank.supportFragmentManager.all().filterIsInstance<BottomAlertDialogFragment>().lastOrNull { it.isAdded && it.view != null }
        lateinit var form: View
        // The form is the nav host's current destination, whose view exists only after navigation
        // settles, so it is captured inside the wait.
        waitFor { bank.supportFragmentManager.all().filterIsInstance<NavHostFragment>().firstOrNull()?.childFragmentManager?.primaryNavigationFragment?.view?.also { form = it } != null }
        fun fill(id: Int, text: String) = form.findViewById<BrivolioEditText>(id).setText(text)
        fun submitShows(): String {
            form.findViewById<View>(R.id.submitBankInfoButton).performClick()
            waitFor { alert() != null }
            val title = alert()!!.requireView().findViewById<TextView>(R.id.tvTitle).text.toString()
            alert()!!.requireView().findViewById<View>(R.id.bActionCard).performClick()
            // Waiting for the sheet to go keeps the next submit from reading the previous alert's
            // title.
            waitFor { alert() == null }
            return title
        }

        fill(R.id.bankRoutingNumberText, "")
        fill(R.id.accountNumberText, "99991234")
        fill(R.id.confirmAccountNumberText, "99991234")
        assertEquals(bank.getString(R.string.enter_bank_name_title), submitShows())
        fill(R.id.nameOfBankText, "Credit Union Checking")
        assertEquals(bank.getString(R.string.enter_routing_number_title), submitShows())
        fill(R.id.bankRoutingNumberText, "322271627")
        // Two digits are swapped against the account number, so with every field filled only the
        // match check can fail.
        fill(R.id.confirmAccountNumberText, "99991243")
        assertEquals(bank.getString(R.string.account_number_mismatch_title), submitShows())

        // Gives any request a late submit might have sent time to land before the payment methods
        // are compared.
        settle(300)
        assertEquals(saved, server.state.purchases.mapNotNull { it.loan }.single().paymentMethods)
    }
}
