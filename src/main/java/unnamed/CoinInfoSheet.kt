/*
 * Builds a bottom sheet's content in code, without a layout file: a padded dark column holding a
 * title and a description. A factory shows the sheet under a fixed tag.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/** The coin history page's info sheet (toolbar's right icon): what coins are for. */
class CoinInfoSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // One dp16 size serves as the padding on all four sides and as the gap above the
        // description.
        val pad = resources.getDimensionPixelSize(R.dimen.dp16)
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.black700))
            addView(TextView(ctx).apply {
                setText(R.string.money_coin_info_title)
                setTextColor(ContextCompat.getColor(ctx, R.color.white))
                // TextView.textSize is in sp, so the title is 18sp.
                textSize = 18f
            })
            addView(TextView(ctx).apply {
                setText(R.string.money_coin_info_desc)
                setTextColor(ContextCompat.getColor(ctx, R.color.white))
                setPadding(0, pad, 0, 0)
            })
        }
    }

    class Factory {
        /**
         * The tag is the simple class name, CoinInfoSheet, under which the sheet can be found in
         * the FragmentManager.
         */
        fun show(fragmentManager: FragmentManager): CoinInfoSheet =
            CoinInfoSheet().also { it.show(fragmentManager, CoinInfoSheet::class.java.simpleName) }
    }

    companion object {
        /**
         * JvmField exposes FACTORY to Java as a plain static field.
         */
        @JvmField
        val FACTORY = Factory()
    }
}
