/*
 * Builds the offer sheet in code from its arguments. When the button is tapped, it closes itself
 * first and then hands the stored source on to the subscription packages sheet.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/**
 * Offers the ad-free (subscription) plan. The bundle carries "title" (shown above the offer when
 * non-empty) and "source"; the button opens the subscription packages sheet.
 */
class AdFreeFragment : BottomSheetDialogFragment() {

    companion object {
        private const val TAG = "AdFreeFragment"

        fun show(fragmentManager: FragmentManager, bundle: Bundle?) {
            // Once the manager has saved its state, a show commit would throw, so nothing is
            // shown.
            if (fragmentManager.isStateSaved) return
            AdFreeFragment().apply { arguments = bundle }.show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val pad = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        val title = arguments?.getString("title")
        // A missing source is passed on as an empty string.
        val source = arguments?.getString("source") ?: ""
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            // A missing or empty title adds no view, so the description comes first.
            if (!title.isNullOrEmpty()) addView(TextView(ctx).apply { text = title })
            addView(TextView(ctx).apply { setText(R.string.benefit_removed_desc1) })
            addView(Button(ctx).apply {
                setText(R.string.subscribe)
                setOnClickListener {
                    // Read before dismiss() while the sheet is still attached, because
                    // parentFragmentManager throws once the fragment has no manager.
                    val fm = parentFragmentManager
                    dismiss()
                    VipSubscriptionPackageNoiceFragment.show(fm, null, source)
                }
            })
        }
    }
}
