/*
 * Shows one coin ledger entry in a bottom sheet that opens expanded and stretches to the full
 * parent height. The ledger id comes from the fragment arguments. Once the view exists, the sheet
 * shows a progress state and observes the view model's transaction stream for that id. On success
 * it stores the transaction in the view model, which the data-bound layout reads, and then sets
 * status icons, help text and the amount label by hand. Click handlers read that same stored
 * transaction back to copy ids, open the purchased entity or build a support email.
 */
package unnamed

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import noice.app.R
import noice.app.enums.PurchaseSubTypes
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.model.CoinTransaction
import noice.app.modules.coins.viewmodel.TransactionDetailsViewModel
import noice.app.utils.PrefUtils

/**
 * Create instances through newInstance or show so the arguments carry "LEDGER_ID"; otherwise
 * ledgerId stays empty.
 */
class CoinTransactionSheet : BaseBottomSheetFragment() {

    /**
     * Assigned in onAttach; every handler that reads it runs after attach, so it is initialised by
     * then.
     */
    lateinit var ctx: Context

    /**
     * Assigned in onCreateView, which runs before onViewCreated wires listeners and starts
     * loading.
     */
    lateinit var binding: TransactionDetailsBinding

    /**
     * Scoped to this fragment; its selected-transaction holder is the shared state between
     * renderTransaction and every click handler.
     */
    val viewModel: TransactionDetailsViewModel by viewModels()

    var ledgerId: String = ""

    /**
     * Used for the first load and for the refresh button: shows progress, then subscribes again
     * for the current ledgerId.
     */
    private fun clearError() {
        binding.errorView.showProgress()
        observeTransaction()
    }

    private fun setupClickListeners() {
        binding.errorView.setLayoutBackground(R.color.black700)

        binding.copyTransactionId.setOnClickListener {
            // If no transaction has been rendered yet, the selected value is null and the clip
            // text is null.
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val selectedTransaction = (viewModel.getSelectedTransaction().get() as CoinTransaction?)
            val clip = ClipData.newPlainText("transaction_id", selectedTransaction?.transactionId)
            clipboard.setPrimaryClip(clip)
            AppUtils.showSnackbar(binding, getString(R.string.copy_transaction_id))
        }
        binding.copyForTransactionId.setOnClickListener {
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val selectedTransaction = (viewModel.getSelectedTransaction().get() as CoinTransaction?)
            // Copies the refunded transaction's id, yet shows the same snackbar text as the plain
            // id copy.
            val clip = ClipData.newPlainText("for_transaction_id", selectedTransaction?.refund?.forTransactionId)
            clipboard.setPrimaryClip(clip)
            AppUtils.showSnackbar(binding, getString(R.string.copy_transaction_id))
        }

        binding.close.setOnClickListener {
            dismiss()
        }

        binding.actionButton.setOnClickListener {
            // The button's current label decides the action: if it equals try_again, top-up opens
            // with an empty argument before dismissing; any other label only dismisses.
            if (binding.actionButton.text.toString() == getString(R.string.try_again)) {
                CoinTopUpActivity.start(ctx, "")
            }
            dismiss()
        }
        binding.refresh.setOnClickListener {
            clearError()
        }
        binding.contentButton.setOnClickListener {
            val selectedTransaction = (viewModel.getSelectedTransaction().get() as CoinTransaction?)
            // Kotlin's toString on null yields "null", so a missing purchase passes the text
            // "null" for id, type and subtype.
            Navigator.openEntity(
                selectedTransaction?.purchase?.entityId.toString(),
                selectedTransaction?.purchase?.entityType.toString(),
                selectedTransaction?.purchase?.entitySubType.toString(),
                "Coin_History_Detail_Page"
            )
            dismiss()
        }
    }

    /**
     * Picks a format string by transaction type and, for purchases, by entity type. If no branch
     * fills message, it uses the generic package format. Example: type "PURCHASE" whose entityType
     * matches none of the three subtypes leaves message empty, so the fallback is used. A type
     * other than REWARD or PURCHASE with an empty title also reaches the fallback.
     */
    private fun sendSupportEmail() {
        var message = ""

        val title = viewModel.getTitle()
        val tran = (viewModel.getSelectedTransaction().get() as CoinTransaction?)
        if (tran?.type == "REWARD") {
            val name = PrefUtils.currentUser?.displayName
            val nutmegId = PrefUtils.currentUser?.userName.toString()
            // The email argument is whatever detailText currently displays, not a field of the
            // user profile.
            val email = binding.detailText.text?.toString() ?: ""

            message = getString(
                R.string.coin_reward_support_email,
                name,
                nutmegId,
                "3.43.2",
                email,
                title,
                tran.reward?.campaignName.toString()
            )
        } else if (tran?.type == "PURCHASE") {
            val purchase = tran.purchase
            if (purchase?.entityType == PurchaseSubTypes.SUBSCRIPTION.value) {
                val name = PrefUtils.currentUser?.displayName
                val nutmegId = PrefUtils.currentUser?.userName.toString()
                val email = binding.detailText.text?.toString() ?: ""
                message = getString(R.string.coin_subscription_support_email, name, nutmegId, "3.43.2", email, title)
            } else if (purchase?.entityType == PurchaseSubTypes.CONTENT.value) {
                val name = PrefUtils.currentUser?.displayName
                val nutmegId = PrefUtils.currentUser?.userName.toString()
                val email = binding.detailText.text?.toString() ?: ""
                message = getString(
                    R.string.coin_content_support_email,
                    name,
                    nutmegId,
                    "3.43.2",
                    email,
                    title,
                    tran.meta?.label
                )
            } else if (purchase?.entityType == PurchaseSubTypes.LIVE_STREAM.value) {
                val name = PrefUtils.currentUser?.displayName
                val nutmegId = PrefUtils.currentUser?.userName.toString()
                val email = binding.detailText.text?.toString() ?: ""
                message = getString(
                    R.string.coin_live_support_email_format,
                    name,
                    nutmegId,
                    "3.43.2",
                    email,
                    title,
                    tran.purchase?.entityTitle,
                    tran.purchase?.entityId
                )
            }
        } else if (title.isNotEmpty()) {
            val name = PrefUtils.currentUser?.displayName
            val nutmegId = PrefUtils.currentUser?.userName.toString()
            val email = binding.detailText.text?.toString() ?: ""
            message = getString(R.string.coin_support_email_format, name, nutmegId, "3.43.2", email, title)
        }
        if (message.isEmpty()) {
            val name = PrefUtils.currentUser?.displayName
            val nutmegId = PrefUtils.currentUser?.userName.toString()
            val email = binding.detailText.text?.toString() ?: ""
            message = getString(R.string.package_support_email_format, name, nutmegId, "3.43.2", email)
        }

        // The subject's string template prints "null" when no transaction is selected.
        AppUtils.sendEmail(
            ctx, message,
            "[App Support] - ${tran?.transactionId}"
        )
    }

    /**
     * LOADING returns early, so the progress state stays visible. A SUCCESS carrying a non-null
     * CoinTransaction inside BaseModel renders and hides the error view. Every other outcome shows
     * the error with its message, or empty text if there is none. This includes a null resource
     * and a success whose payload is null.
     */
    fun observeTransaction() {
        // Observing with viewLifecycleOwner removes this observer when the view is destroyed.
        viewModel.observeTransaction(ledgerId).observe(viewLifecycleOwner, Observer { resource ->
            if (resource?.status == ResourceStatus.LOADING) {
                return@Observer
            }
            if (resource?.status == ResourceStatus.SUCCESS) {
                val tran = (resource.data as BaseModel<*>?)?.data as CoinTransaction?
                if (tran != null) {
                    renderTransaction(tran)
                    binding.errorView.hide()
                    return@Observer
                }
            }
            binding.errorView.showError(resource?.message.orEmpty(), true)
        })
    }

    /**
     * Parses the HTML in compact mode and copies it into a SpannableString so spans can be
     * swapped. Each URLSpan is replaced over the same range by one whose click runs an app action
     * instead of opening the href. Because onClick never calls super, hrefs other than "support"
     * and "update" do nothing when tapped.
     */
    fun TextView.setHtmlText(htmlText: String) {
        val sequence: Spanned = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val strBuilder = SpannableString(sequence)
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)

        for (span in urls) {
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            // Removing the old span first leaves only the replacement on that range, so a tap
            // triggers one handler.
            strBuilder.removeSpan(span)
            val urlSpan = object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    if (span.url == "support") {
                        sendSupportEmail()
                    } else if (span.url == "update") {
                        val appPackage = ctx.packageName
                        ShareHelper.openPlayStore(ctx, appPackage)
                    }
                }

                // suppress underline
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            strBuilder.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without LinkMovementMethod, taps on the text never reach the clickable spans.
        movementMethod = LinkMovementMethod.getInstance()
        text = strBuilder
    }

    /**
     * Stores the transaction first so the layout's bindings and later click handlers see it.
     */
    fun renderTransaction(tran: CoinTransaction?) {
        tran ?: return
        viewModel.getSelectedTransaction().set(tran)

        // Forces pending binding expressions to run now rather than on the next frame, before the
        // manual view changes below.
        binding.executePendingBindings()

        // PENDING shows only the coin icon. COMPLETED adds a success icon on the right. Any other
        // status, including null, adds the failed icon.
        if (tran.transactionStatus == "PENDING") {
            binding.coinAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noice_coin_24, 0, 0, 0)
        } else if (tran.transactionStatus == "COMPLETED") {
            binding.coinAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noice_coin_24, 0, R.drawable.ic_transaction_success, 0)
        } else {
            binding.coinAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noice_coin_24, 0, R.drawable.ic_transaction_failed, 0)
        }

        // Allowed types get one help paragraph; all others get the two default paragraphs in a
        // separate container.
        if (tran.isAllowedType) {
            binding.helpStr.setHtmlText(getString(R.string.coin_detail_help_str))
            binding.helpStr.visibility = View.VISIBLE
            binding.defaultHelpContainer.visibility = View.GONE
        } else {
            binding.helpStr1.setHtmlText(getString(R.string.coin_detail_help_str_default1))
            binding.helpStr2.setHtmlText(getString(R.string.coin_detail_help_str_default2))
            binding.helpStr.visibility = View.GONE
            binding.defaultHelpContainer.visibility = View.VISIBLE
        }

        // Example: packageType "lite" labels the amount coin_masuk; any other value, including
        // null, uses price.
        binding.amountLabel.text = if (tran.packageType == "lite") getString(R.string.coin_masuk) else getString(R.string.price)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created in onCreateDialog for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)

        // Bundle.getString with a default also returns the default when the stored value is null,
        // so newInstance(null) yields "".
        ledgerId = arguments?.getString("LEDGER_ID", "") ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Starts expanded so the sheet does not open at peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TransactionDetailsBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // In onStart the view is already inside the dialog's sheet container. Making that parent
        // MATCH_PARENT lets the sheet fill the height. If the parent is not a ViewGroup, nothing
        // changes.
        val parent = requireView().parent as? ViewGroup ?: return
        parent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired before loading starts.
        setupClickListeners()
        clearError()
    }

    companion object {
        /**
         * A null id is stored as an explicit null and later read back as an empty string.
         */
        fun newInstance(ledgerId: String?): CoinTransactionSheet {
            return CoinTransactionSheet().apply {
                arguments = Bundle().apply {
                    putString("LEDGER_ID", ledgerId)
                }
            }
        }

        /**
         * Adds the sheet under its class's simple name as tag. commit is asynchronous, so the
         * returned instance is not yet attached when this returns.
         */
        fun show(fragmentManager: FragmentManager, ledgerId: String): CoinTransactionSheet = newInstance(ledgerId).also {
            fragmentManager.beginTransaction().apply {
                add(it, CoinTransactionSheet::class.java.simpleName)
                commit()
            }
        }
    }
}
