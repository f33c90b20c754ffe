package unnamed

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import noice.app.modules.live.stream.feature.gift.QuantityLabelListener

/**
 * The gift sheet's quantity chooser: a popup menu under [anchor] listing the send quantities,
 * with the current one checked. A tap reports the label to the listener.
 */
object QuantityPicker {

    fun show(
        context: Context,
        anchor: View,
        labels: List<String>,
        selectedQuantity: String?,
        labelListener: QuantityLabelListener
    ): PopupMenu {
        val popup = PopupMenu(context, anchor)
        labels.forEachIndexed { index, label ->
            popup.menu.add(0, index, index, label).apply {
                isCheckable = true
                isChecked = label == selectedQuantity
            }
        }
        popup.setOnMenuItemClickListener { item ->
            labelListener.onLabelSelected(labels[item.itemId])
            true
        }
        popup.show()
        return popup
    }
}
