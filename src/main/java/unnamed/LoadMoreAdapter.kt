/*
 * Runs a RecyclerView list whose loading footer is a null entry in dataSet. getItemViewType maps
 * that null to loadMoreViewType, and onCreateViewHolder inflates a progress row for it; every
 * other row goes to the subclass's onCreateItemViewHolder and onBindItemViewHolder. Given a
 * listener, init builds an endless scroll listener whose callback requests the next page and then
 * adds the footer. appendItems then drops the footer and inserts the page, while replaceItems and
 * clearItems restart paging. The scroll callback and these methods share dataSet, loadMoreEnabled
 * and canLoadMore, and dataSet must be assigned before any count or type lookup.
 */
package unnamed

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

abstract class LoadMoreAdapter(
    recyclerView: RecyclerView,
    listener: OnLoadMoreListener?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the items plus at most one null footer, because addLoadMoreItem adds a null only when
     * none is present.
     */
    lateinit var dataSet: ArrayList<Any?>

    var recyclerView: RecyclerView = recyclerView
        private set

    private val loadMoreViewType = 80801
    private val contentViewType = 80802

    var label = ""
    /**
     * loadMoreEnabled gates the scroll callback entirely; canLoadMore makes the internet toast
     * appear once until a load goes through again.
     */
    private var loadMoreEnabled = true
    private var canLoadMore = true
    private var endless = true
    private var endlessScrollListener: EndlessRecyclerOnScrollListener? = null

    open fun getDataViewType(position: Int): Int {
        return contentViewType
    }

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * Footer rows get no binding; other rows receive the raw adapter position, not a dataSet
     * index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is LoadMoreViewHolder) {
            onBindItemViewHolder(holder, position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == loadMoreViewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.load_more_recycler,
                parent,
                false
            )
            val layoutManager = recyclerView.layoutManager
            val loadMoreProgressLayout =
                itemView.findViewById<View>(R.id.loadMoreProgressLayout) as FrameLayout
            // Holds the layout manager's orientation, where 0 is horizontal; any other layout
            // manager gives -1.
            val fillColumns = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.orientation
                is GridLayoutManager -> layoutManager.orientation
                else -> -1
            }
            // In a horizontal list the footer wraps its width so it sits beside the items;
            // otherwise it spans the full width.
            if (fillColumns == 0) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT
                )
                loadMoreProgressLayout.layoutParams = params
            } else {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT
                )
                loadMoreProgressLayout.layoutParams = params
            }

            LoadMoreViewHolder(itemView)
        } else {
            onCreateItemViewHolder(parent, viewType)
        }
    }


    val loadingViewType: Int get() = loadMoreViewType
    /**
     * This is zero unless a subclass's getItemCount counts rows beyond dataSet. For example, with
     * one extra row, itemCount 6 and dataSet size 5 give offset 1, so dataSet index 2 is adapter
     * position 3.
     */
    val itemOffset: Int
        get() {
            val value = itemCount - dataSet.size
            return if (value < 0) 0 else value
        }

    override fun getItemCount(): Int = dataSet.size

    override fun getItemViewType(position: Int): Int {
        // Positions before the offset are clamped to dataSet index 0.
        val index = (position - itemOffset).let { if (it < 0) 0 else it }
        return if (index >= 0 && index < dataSet.size && dataSet[index] == null) {
            loadingViewType
        } else {
            getDataViewType(position)
        }
    }

    fun updateItems(append: Boolean, dataSet: List<Any?>) {
        if (append) appendItems(dataSet) else replaceItems(dataSet)
    }

    /**
     * If a footer already exists, the else branch removes it and re-enters, so the footer moves to
     * the end: [a, null, b] becomes [a, b, null]. The refresh is posted because this can run
     * inside a scroll callback.
     */
    private fun addLoadMoreItem() {
        if (!dataSet.contains(null)) {
            dataSet.add(null)
            recyclerView.post {
                notifyDataSetChanged()
            }
        } else {
            updateLoadMoreState(false, true)
        }
    }

    /**
     * The footer's index must be read before removal so that its position can be notified. For
     * example, [a, b, null] with offset 0 removes position 2; insertStart becomes 2, and adding
     * [c, d] notifies positions 2 and 3.
     */
    fun appendItems(dataSet: List<Any?>) {
        // Drops the footer and notifies its removal; the insert notification below follows.
        val loadingIndex = this.dataSet.indexOf(null)
        updateLoadMoreState(false, false)
        if (loadingIndex != -1) notifyItemRemoved(loadingIndex + itemOffset)
        val insertStart = itemCount
        this.dataSet.addAll(dataSet)
        try {
            notifyItemRangeInserted(
                insertStart,
                dataSet.size
            )
        } catch (it: Exception) {
            // If the range notification throws, a full refresh is posted instead.
            Log.e("LoadMoreAdapter", "Custom Log Add more: $it")
            recyclerView.post {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The argument must not be the adapter's own list, because clearing it first would leave
     * nothing to add.
     */
    fun replaceItems(dataSet: List<Any?>) {
        this.dataSet.clear()
        loadMoreEnabled = true
        resetScrollListener()
        this.dataSet.addAll(dataSet)
        notifyDataSetChanged()
    }

    fun setupRecyclerView(recyclerView: RecyclerView? = null) {
        // Removing before adding keeps the listener from being registered twice on the same
        // RecyclerView.
        endlessScrollListener?.let(this.recyclerView::removeOnScrollListener)
        if (recyclerView != null) {
            this.recyclerView = recyclerView
            endlessScrollListener?.setLayoutManager(recyclerView.layoutManager)
        }
        val rv = this.recyclerView
        endlessScrollListener?.let(rv::addOnScrollListener)
        if (rv.layoutManager is GridLayoutManager) {
            (rv.layoutManager as GridLayoutManager).run {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val viewType = getItemViewType(position)
                        // Footer rows and rows of view type 0 take two spans, and all other rows
                        // take one.
                        return if (viewType == loadingViewType || viewType == 0) 2 else 1
                    }
                })
            }
        }
    }

    fun clearItems() {
        dataSet.clear()
        loadMoreEnabled = true
        resetScrollListener()
        notifyDataSetChanged()
    }

    class LoadMoreViewHolder(item: View) : RecyclerView.ViewHolder(item)

    /**
     * Keeps the caller's ArrayList itself, so later changes to it are seen here without any
     * notification.
     */
    constructor(
        recyclerView: RecyclerView,
        dataSet: ArrayList<Any?>,
        listener: OnLoadMoreListener?,
    ) : this(recyclerView, listener) {
        this.dataSet = dataSet
    }

    /**
     * Copies the list, so the caller's list stays separate.
     */
    constructor(
        recyclerView: RecyclerView,
        dataSet: List<Any?>,
        listener: OnLoadMoreListener?,
    ) : this(recyclerView, listener) {
        this.dataSet = ArrayList(dataSet)
    }

    /**
     * This block runs as part of the primary constructor, before a secondary constructor assigns
     * dataSet. That works because the callbacks built here read dataSet only later, when scrolling
     * happens.
     */
    init {
        if (listener != null) {
            endlessScrollListener = object : EndlessRecyclerOnScrollListener(
                recyclerView.layoutManager
            ) {
                // Leaves the footer out of the count, so 11 rows with a footer report 10.
                override fun totalItemCount(): Int {
                    return if (dataSet.indexOf(null)
                        != -1
                    ) itemCount - 1 else itemCount
                }

                override fun onScrolledLoad(
                    current_page: Int,
                    totalItemCount: Int,
                    recyclerView: RecyclerView?,
                    isLoadMoreItemVisible: Boolean,
                ) {
                    if (loadMoreEnabled) {
                        // While the scroll listener reports a load in progress and no footer is
                        // visible, the user is told once that internet is needed, instead of a new
                        // page being requested.
                        if (isLoading && !isLoadMoreItemVisible) {
                            if (canLoadMore) {
                                canLoadMore = false
                                Toast.makeText(
                                    this@LoadMoreAdapter.recyclerView.context,
                                    this@LoadMoreAdapter.recyclerView.context.resources
                                        .getString(R.string.this_action_requires_internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        } else {
                            canLoadMore = true

                            // recyclerView!! throws if the scroll listener passes null.
                            listener.onLoadMore(
                                current_page,
                                totalItemCount,
                                recyclerView!!
                            )
                            // The footer is added only after the page request is made.
                            addLoadMoreItem()
                        }
                    }
                }
            }
            setupRecyclerView()
        }
    }

    fun interface OnLoadMoreListener {
        fun onLoadMore(current_page: Int, totalItemCount: Int, recyclerView: RecyclerView)
    }

    /**
     * With running true, the footer is removed and notified on a posted runnable. Otherwise it is
     * removed at once without a notification, and the caller must notify. remove(null) deletes
     * only the first null.
     */
    fun updateLoadMoreState(running: Boolean, newItem: Boolean) {
        if (running) {
            recyclerView.post {
                val loadingIndex = dataSet.indexOf(null)
                if (loadingIndex != -1) {
                    dataSet.remove(null)
                    notifyItemRemoved(loadingIndex + itemOffset)
                }
            }
        } else {
            val loadingIndex = dataSet.indexOf(null)
            if (loadingIndex != -1) {
                dataSet.remove(null)
            }
        }
        if (newItem) addLoadMoreItem()
    }

    /**
     * Disabling also drops any visible footer through the posted, notifying removal.
     */
    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
        updateLoadMoreState(true, false)
    }

    /**
     * An Int argument resolves to RecyclerView's position overload instead of this one, because
     * that overload is more specific.
     */
    fun notifyItemChanged(item: Any?) {
        val index = dataSet.indexOf(item)
        if (index != -1) {
            recyclerView.post {
                notifyItemChanged(index + itemOffset)
            }
        }
    }

    /**
     * Only the first equal item is removed, and it is notified at once, not posted.
     */
    fun removeItem(item: Any?) {
        val index = dataSet.indexOf(item)
        if (index != -1) {
            dataSet.removeAt(index)
            notifyItemRemoved(index + itemOffset)
        }
    }

    fun resetScrollListener() {
        endlessScrollListener?.reset()
    }

    fun setEndless(endless: Boolean) {
        this.endless = endless
        endlessScrollListener?.setEnabled(endless)
    }

}
