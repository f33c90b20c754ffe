/*
 * Shows a bottom sheet with the user's ban end date, read from the stored user preferences. The
 * date is shown only when the ban level is 1 or 2. The sheet opens fully expanded. It offers a
 * button that opens the ban info page in the in-app browser and a button that closes the sheet.
 * The context saved in onAttach launches the browser. The view binding must exist before
 * updateBanInfo runs, which is why that call sits in onViewCreated.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.utils.PrefUtils

class UserBanDialog() : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): UserBanDialog {
            return UserBanDialog()
        }
    }

    private lateinit var binding : UserBanDialogBinding
    private lateinit var ctx: Context

    /**
     * The context is kept here because the ban info button needs it to start the browser activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Peek height is set only once the sheet is shown, because the sheet's height is measured
        // by then.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            val bottomSheet: FrameLayout? = d.findViewById(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Setting the peek to the full height makes the sheet open completely instead of
                // partly collapsed.
                BottomSheetBehavior.from(bottomSheet).peekHeight = bottomSheet.height
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserBanDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has set the binding, which updateBanInfo relies on.
        updateBanInfo();
    }

    private fun updateBanInfo() {
       binding.textBanUntil.apply {
           // A missing user or ban level counts as 0, which hides the date.
           val banLevel = PrefUtils.user?.banLevel ?: 0
           // Elvis binds tighter than "<", so this reads as (level ?: 0) < 3. Level 2 shows the
           // date, while levels 0 and 3 hide it.
           val showBan = banLevel > 0 && PrefUtils.user?.banLevel ?: 0 < 3
           // Both buttons get listeners whatever the ban level. Only the date text depends on
           // showBan.
           binding.buttonBanInfo.setOnClickListener {
               InAppBrowserActivity.start(ctx, PrefUtils.appCDNConfig?.userBanUrl.orEmpty(), "")
               dismiss()
           }
           binding.buttonClose.setOnClickListener {
               // Unlike dismiss, this does not throw if the host state has already been saved.
               dismissAllowingStateLoss()
           }
           visibility = if (showBan) {
               View.VISIBLE
           } else {
               View.GONE
           }
           if (showBan) {
               val timestamp = PrefUtils.user?.banUpliftTime
               // The ban uplift time is parsed as an ISO timestamp with milliseconds and a literal
               // Z. It is shown as day, month and year separated by spaces, after the localized
               // prefix string.
               text = "${getString(R.string.sampai)} ${
                   DateFormatter.convertDateFormat(
                       timestamp,
                       "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                       "dd MM yyyy"
                   )
               }"
           }
       }
    }
}
