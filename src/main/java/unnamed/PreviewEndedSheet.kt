package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/**
 * Tells the listener that the free preview of a paid content is over (BasePlayerActivity shows it
 * when the preview countdown reaches 00:00). The close button dismisses it.
 */
class PreviewEndedSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.preview_ended_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnPreviewEndedClose).setOnClickListener { dismissAllowingStateLoss() }
    }

    class BottomSheetBuilder {
        /**
         * The countdown keeps ticking after the preview ends, so a sheet already showing is left
         * as it is rather than stacked. [cancelable] false keeps it open on outside taps.
         */
        fun show(activity: FragmentActivity, cancelable: Boolean) {
            val manager = activity.supportFragmentManager
            if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
            PreviewEndedSheet().apply { isCancelable = cancelable }.show(manager, TAG)
        }
    }

    companion object {
        private const val TAG = "PreviewEndedSheet"
    }
}
