/*
 * Drives the delete-account form inside DeleteAccountActivity, with its confirm sheet, against the
 * backend. openForm logs in, builds the activity, finds the one form and fills in a reason.
 * confirm presses delete and then the sheet button whose text matches a label. The first test uses
 * the cancel button first and the confirm button second, reading the server's reported flag in
 * between. The second test stops the backend and calls the form's deleteAccount directly, so only
 * the failure path runs.
 */
package noice.app.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.ViewModelProvider
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.DeleteAccountActivity
import noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.DeleteAccountFragment

/** The delete-account form, once confirmed, marks the account with the reason and tells the user; a refused request says so. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest : BackendTest() {

    private fun openForm(): Pair<DeleteAccountActivity, DeleteAccountFragment> {
        TestKit.login("closing-account")
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        // These steps let the activity's pager add the form fragment before it is searched for.
        repeat(30) { Phone.step() }
        // single() fails if the form is missing or present twice.
        val form = activity.supportFragmentManager.fragments.filterIsInstance<DeleteAccountFragment>().single()
        // The safe call leaves the reason empty if the layout has no explanation field, instead of
        // failing here.
        form.requireView().findViewById<EditText>(R.id.etExplanation)?.setText("Too many apps on my phone")
        return activity to form
    }

    /** Delete, then the confirm sheet's button labelled [label]. */
    private fun confirm(activity: DeleteAccountActivity, form: DeleteAccountFragment, label: Int) {
        form.requireView().findViewById<View>(R.id.btnDelete).performClick()
        repeat(3) { Phone.step() }
        // The confirm sheet is taken to be the form's most recently added child fragment.
        val sheet = (form.childFragmentManager.fragments.last() as DialogFragment).requireView()
        // Buttons are chosen by their text, not their role, so the test does not depend on which
        // of the two buttons carries "cancel" or "yes".
        listOf(R.id.positiveButton, R.id.negativeButton).map { sheet.findViewById<TextView>(it) }.first { it.text == activity.getString(label) }.performClick()
        repeat(10) { Phone.step() }
    }

    @Test
    fun cancelKeepsTheAccountSureMarksItAndTellsTheUser() {
        val (activity, form) = openForm()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)

        confirm(activity, form, R.string.cancel_indo)
        // This is read between the two confirms, so it shows the server state after cancel only.
        val reportedOnCancel = TestKit.community("user", PrefUtils.getUser()!!.id!!, PrefUtils.getToken()!!).get("isReported").asBoolean
        confirm(activity, form, R.string.yakin)

        TestKit.until({ "the page after the request" }) { pager.currentItem == 1 }
        assertFalse(reportedOnCancel)
        assertTrue(TestKit.community("user", PrefUtils.getUser()!!.id!!, PrefUtils.getToken()!!).get("isReported").asBoolean)
        val told = activity.getString(R.string.delete_account_requested)
        // stepUntil keeps stepping until the text is shown. Its result is checked again so that
        // the message's absence fails the test.
        assertTrue(told in TestKit.stepUntil(activity) { told in it })
        assertNotEquals(activity.getString(R.string.failed_to_delete_acc_due_to_system_problem), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedRequestShowsTheFailureAndStays() {
        val (activity, form) = openForm()
        val vm = ViewModelProvider(activity)[DeleteAccountViewModel::class.java]
        // With the backend down, the delete request fails, which should lead to the failure toast.
        backend.stop()

        form.deleteAccount()

        TestKit.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.failed_to_delete_acc_due_to_system_problem), ShadowToast.getTextOfLatestToast())
        // On failure the view model publishes no result, so nothing moves the screen on.
        assertEquals(null, vm.actionResult.value)
    }
}
