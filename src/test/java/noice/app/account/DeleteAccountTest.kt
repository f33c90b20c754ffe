package noice.app.account

import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.DeleteAccountActivity
import noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.DeleteAccountFragment

/** Job 21: the delete-account form sends the request with the reason and moves on; a refused request says so. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest : BackendTest() {

    private fun openForm(): Pair<DeleteAccountActivity, DeleteAccountFragment> {
        TestKit.login("closing-account")
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        repeat(30) { Phone.step() }
        val form = activity.supportFragmentManager.fragments.filterIsInstance<DeleteAccountFragment>().single()
        form.requireView().findViewById<EditText>(R.id.etExplanation)?.setText("Too many apps")
        return activity to form
    }

    @Test
    fun requestIsSentAndFormMovesOn() {
        val (activity, form) = openForm()
        val vm = ViewModelProvider(activity)[DeleteAccountViewModel::class.java]

        form.deleteAccount()

        TestKit.until { vm.actionResult.value != null }
        assertEquals(2, vm.actionResult.value)
        assertNotEquals(activity.getString(R.string.failed_to_delete_acc_due_to_system_problem), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedRequestShowsTheFailureAndStays() {
        val (activity, form) = openForm()
        val vm = ViewModelProvider(activity)[DeleteAccountViewModel::class.java]
        backend.stop()

        form.deleteAccount()

        TestKit.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.failed_to_delete_acc_due_to_system_problem), ShadowToast.getTextOfLatestToast())
        assertEquals(null, vm.actionResult.value)
    }
}
