/*
 * Screen where the user writes an explanation and deletes their account. Tapping delete checks
 * connectivity and a 20-character minimum, then shows a confirmation bottom sheet. The sheet's
 * listener sends the explanation as a ReportCommentRequest through the activity-scoped view model,
 * and on success it clears local data and posts action 2. ctx is set in onAttach and binding in
 * onCreateView, so both exist before any listener runs.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import noice.app.R
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel
import noice.app.utils.PrefUtils

class DeleteAccountFragment : Fragment() {

    private lateinit var ctx: Context
    private lateinit var binding: FragmentDeleteAccountBinding
    /**
     * Scoped to the host activity, so the action posted after deletion is visible outside this
     * fragment.
     */
    private val viewModel: DeleteAccountViewModel by activityViewModels()
    /**
     * Replaced by a new sheet on each successful delete tap.
     */
    private var confirmDialog: AppBottomSheet? = null

    private inner class DeleteConfirmListener : SelectionListener<Boolean> {

        override fun onItemClicked(item: Boolean, itemId: Int) {
            // Only item id 99 starts deletion; any other click on the sheet does nothing. The
            // error view is reset before the request is sent.
            if (itemId == 99) {
                binding.errorView.resetError()
                deleteAccount()
            }
        }
    }

    companion object {

        fun newInstance() = DeleteAccountFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for network checks, toasts and clearing local data; it is lateinit, so any use
        // before onAttach throws.
        ctx = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDeleteAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() = binding.run {

        // The screen starts in the content state, even if it was offline before.
        showContent()

        toolbar.setBackClick { onBackClicked() }

        etExplanation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // onTextChanged overwrites this message right away, so the label ends up showing
                // the current length. Typing also removes the warning icon that onDeleteClicked
                // may have set.
                tvCharacterInfo.text = getString(R.string.required_characters)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                tvCharacterInfo.text = getString(R.string.current_characters, s.length)
                tvCharacterInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0 , 0, 0)

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        btnDelete.setOnClickListener { onDeleteClicked(it) }
        // Delegates to btnDelete, so both views run the same checks.
        tvDeleteAccount.setOnClickListener { onConfirmClicked(it) }
    }

    private fun onBackClicked() = requireActivity().onBackPressed()

    private fun onDeleteClicked(v: View) {
        when {
            !NetworkUtils.instance.isConnected(ctx) -> showNoNetwork()
            else -> {
                showContent()
                when {
                    // The explanation needs at least 20 characters.
                    binding.etExplanation.text.toString().isEmpty() || binding.etExplanation.text?.length!! < 20 -> binding.tvCharacterInfo.run {
                        text = getString(R.string.your_explanation_is_too_short)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_fill, 0, 0, 0)
                    }
                    else -> {
                        // Shown with childFragmentManager, so the sheet belongs to this fragment.
                        confirmDialog = AppBottomSheet.AppBottomSheetBuilder()
                            .setTitle(getString(R.string.are_you_sure))
                            .setMessage(getString(R.string.after_processing_your_acc_will_be_completely_lost))
                            .setPositiveButtonText(getString(R.string.cancel_indo))
                            .setNegativeButtonText(getString(R.string.yakin))
                            .setListener(DeleteConfirmListener())
                            .show(childFragmentManager)
                    }
                }
            }
        }
    }

    private fun onConfirmClicked(v: View) = binding.btnDelete.performClick()

    fun showContent() = binding.run {
        toolbar.visibility = View.VISIBLE
        contentLayout.visibility = View.VISIBLE
        offlineLayout.visibility = View.GONE
    }

    fun showNoNetwork() = binding.run {
        toolbar.visibility = View.GONE
        contentLayout.visibility = View.GONE
        offlineLayout.visibility = View.VISIBLE
    }

    fun deleteAccount() {
        // The request carries the user id as a string and the typed explanation as the reason.
        val user = PrefUtils.instance.currentUser()
        val userId = user?.id.toString()
        val reason = binding.etExplanation.text.toString()
        val reportCommentRequest = ReportCommentRequest(
            userId,
            "user",
            reason,
            "delete_account"
        )
        // Every emission is handled. Any status other than SUCCESS, including a null response,
        // shows the failure toast, and the error view is hidden in both cases.
        viewModel.reportComment(reportCommentRequest).observe(this) { response ->
            when (response?.status) {
                ResourceStatus.SUCCESS -> {
                    // Local data is cleared before action 2 is posted on the shared view model.
                    viewModel.clearLocalData(ctx)
                    viewModel.postAction(2)
                }
                else -> {
                    AppUtils.instance.showToast(ctx, ctx.getString(R.string.failed_to_delete_acc_due_to_system_problem))
                }
            }
            binding.errorView.hide()
        }
    }
}
