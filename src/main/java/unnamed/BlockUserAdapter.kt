/*
 * Rows are drawn straight from dataSet, the list the caller passes in, and the adapter changes
 * that same list in place. updateItems and removeItem therefore keep the list and the change
 * notifications in step. Page requests run through a scroll listener that is registered once, at
 * construction. The loadMoreEnabled flag decides whether a scroll near the end is passed on.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.live.model.block.LiveBlockItemViewState
import noice.app.modules.live.viewmodel.LiveBlockListViewModel

/**
 * The blocked users of a live room, one row each (avatar, name, unblock action). A tap on unblock
 * asks the view model to prompt for it. Scrolling near the end asks [listener] for the next page
 * until load-more is switched off.
 */
class BlockUserAdapter(
    private val recyclerView: RecyclerView,
    val dataSet: ArrayList<LiveBlockItemViewState>,
    private val viewModel: LiveBlockListViewModel,
    listener: LoadMoreAdapter.OnLoadMoreListener?,
    @LayoutRes private val layoutId: Int = R.layout.live_block_user_item
) : RecyclerView.Adapter<BlockUserAdapter.BlockUserViewHolder>() {

    /**
     * Set to false through setLoadMoreEnabled. It is set back to true only when updateItems
     * replaces the whole list.
     */
    private var loadMoreEnabled = true

    /**
     * The paging listener exists only when a load-more listener is given; without one, scrolling
     * never asks for pages. It takes the RecyclerView's layout manager as it is when the adapter
     * is built.
     */
    private val scrollListener = listener?.let {
        object : EndlessRecyclerOnScrollListener(recyclerView.layoutManager) {
            /**
             * The listener counts against the adapter's own count, which is the size of dataSet.
             */
            override fun totalItemCount(): Int = itemCount

            override fun onScrolledLoad(
                current_page: Int,
                totalItemCount: Int,
                recyclerView: RecyclerView?,
                isLoadMoreItemVisible: Boolean,
            ) {
                // The flag is read on each callback, so switching it off stops requests without
                // removing the listener.
                if (loadMoreEnabled && recyclerView != null) {
                    it.onLoadMore(current_page, totalItemCount, recyclerView)
                }
            }
        }
    }

    init {
        // The listener is added to the same RecyclerView the adapter was constructed with.
        scrollListener?.let(recyclerView::addOnScrollListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockUserViewHolder =
        BlockUserViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: BlockUserViewHolder, position: Int) {
        val item = dataSet[position]
        val user = item.item?.user
        // The display name is preferred, with the user name as fallback. The holder's views are
        // nullable, so a layout without one of these ids simply skips that part.
        holder.userName?.text = user?.displayName ?: user?.userName
        ImageLoader.loadImage(holder.userImage, user?.smallImage, true, R.drawable.ic_user_profile)
        holder.unblockButton?.setText(R.string.unblock)
        // The click captures the item object, not its position, so the view model gets the right
        // entry even after rows shift.
        holder.unblockButton?.setOnClickListener { viewModel.promptUnblock(item) }
    }

    /** Appends a page, or replaces the list (and starts paging again) when [append] is false. */
    fun updateItems(append: Boolean, items: List<LiveBlockItemViewState>) {
        if (append) {
            // Worked example: with 20 rows and a page of 10, rows 20 to 29 are reported as
            // inserted.
            val start = dataSet.size
            dataSet.addAll(items)
            notifyItemRangeInserted(start, items.size)
        } else {
            dataSet.clear()
            dataSet.addAll(items)
            loadMoreEnabled = true
            // Resets the scroll listener's paging state so the replaced list is paged from its
            // start again.
            scrollListener?.reset()
            notifyDataSetChanged()
        }
    }

    fun removeItem(item: LiveBlockItemViewState?) {
        // indexOf matches by equals and removes only the first match. A null or absent item gives
        // -1 and changes nothing.
        val index = dataSet.indexOf(item)
        if (index != -1) {
            dataSet.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    class BlockUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userImage: ImageView? = view.findViewById(R.id.userImage)
        val userName: TextView? = view.findViewById(R.id.userName)
        val unblockButton: TextView? = view.findViewById(R.id.unblockButton)
    }
}
