package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState

/**
 * The gift picker's grid of one tab (rows of item_gift: image, name, price in coins), paged by
 * load-more. The selected gift's row is drawn selected and opaque, the others dimmed.
 */
class GiftItemAdapter(
    recyclerView: RecyclerView,
    items: ArrayList<*>,
    onLoadMoreListener: OnLoadMoreListener?,
    @LayoutRes itemLayoutResId: Int,
    private val listener: OnItemClickListener<GiftItemViewState>?,
) : ItemLoadMoreAdapter<GiftItemViewState>(recyclerView, items, onLoadMoreListener, itemLayoutResId) {

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    override fun onItemClick(item: GiftItemViewState) {
        listener?.onItemClick(item)
    }

    override fun bindRow(view: View, item: GiftItemViewState) {
        ImageLoader.loadImage(view.findViewById<ImageView>(R.id.giftImage), item.gift?.config?.image?.listUrl)
        view.findViewById<TextView>(R.id.giftName)?.text = item.gift?.name
        view.findViewById<TextView>(R.id.giftPrice)?.text = (item.gift?.priceInCoins ?: 0).toString()
        view.isSelected = item.selected
        view.alpha = if (item.selected) 1f else 0.6f
    }
}
