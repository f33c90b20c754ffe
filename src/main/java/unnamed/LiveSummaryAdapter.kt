package unnamed

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import noice.app.R
import noice.app.modules.live.model.summary.LiveRoomSummaryItemViewState

/**
 * The figures of the live room summary (LiveRoomSummaryActivity): one row per
 * [LiveRoomSummaryItemViewState], its title and value.
 */
class LiveSummaryAdapter(@LayoutRes layoutRes: Int) : ItemAdapter(layoutRes) {

    override fun bind(view: View, item: Any?) {
        val summary = item as? LiveRoomSummaryItemViewState ?: return
        view.findViewById<TextView>(R.id.summaryLabel).text = summary.typeTitle.orEmpty()
        view.findViewById<TextView>(R.id.summaryValue).text = summary.typeValue.orEmpty()
    }
}
