/*
 * Adds click forwarding to the gift history list. Paging and row layout pass unchanged to
 * ItemLoadMoreAdapter, and the one override hands each clicked item to the optional listener.
 */
package unnamed

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryItemViewState

/** The live room's gift history list (rows of item_gift_history), paged by load-more. */
class GiftHistoryAdapter(
    recyclerView: RecyclerView,
    items: ArrayList<GiftHistoryItemViewState>,
    onLoadMoreListener: OnLoadMoreListener?,
    @LayoutRes itemLayoutResId: Int,
    private val listener: OnItemClickListener<GiftHistoryItemViewState>?,
) : ItemLoadMoreAdapter<GiftHistoryItemViewState>(recyclerView, items, onLoadMoreListener, itemLayoutResId) {

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    /**
     * With a null listener a click does nothing, and no row state changes here.
     */
    override fun onItemClick(item: GiftHistoryItemViewState) {
        listener?.onItemClick(item)
    }
}
