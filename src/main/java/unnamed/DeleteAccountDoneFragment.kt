package unnamed

import androidx.fragment.app.Fragment
import noice.app.R

/**
 * The last step of DeleteAccountActivity, shown once the request is sent (the view model's action
 * 2): tells the user the account is deleted after processing.
 */
class DeleteAccountDoneFragment : Fragment(R.layout.fragment_delete_account_done)
