/*
 * Adapts a list of comments, some entries possibly null, to a RecyclerView through
 * LoadMoreAdapter, which holds the shared dataSet and the load-more listener. Each new holder
 * comes from a fresh CommentView. Binding reuses whichever CommentView was created last by
 * swapping in the holder being bound. The content, listener, context and optional root view are
 * passed into every bind.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.views.CommentView

class CommentAdapter(
    recyclerView: RecyclerView,
    dataSet: ArrayList<Comment?>,
    loadMoreListener: LoadMoreAdapter.OnLoadMoreListener?,
    var content: Content?,
    val eventListener: SelectionListener<in Comment>,
    val ctx: Context,
    val view: View? = null
) : LoadMoreAdapter(recyclerView, dataSet as ArrayList<Any?>, loadMoreListener) {
    lateinit var commentView: CommentView

    override fun onCreateItemViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        commentView = CommentView(ctx)
        return commentView.viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (dataSet[position] != null) {
            // The holder is set on the shared CommentView first, so bind draws into this row's
            // views and not the last created ones.
            commentView.viewHolder = holder as CommentView.ViewHolder
            commentView.bind(dataSet[position] as Comment, content, eventListener, ctxx = ctx, rootView = view)
        }
    }

    fun removeComment(id: String) {
        // The lookup matches only if Comment equality treats this id-only instance as equal to the
        // stored one; with no match nothing is removed or notified.
        val comment = Comment(id)
        val idx = dataSet.indexOf(comment)
        if (idx > -1) {
            dataSet.removeAt(idx)
            notifyItemRemoved(idx)
        }
    }

    fun updateContent(content: Content?) {
        this.content = content
        // Every row is rebound, because content is passed into each bind call.
        notifyDataSetChanged()
    }
}
