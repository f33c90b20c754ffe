package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel

/**
 * The creator's catalogs on the artist page (ArtistCreationFragment): one PlaylistGridView cell per
 * catalog (view type 1), and a trailing "load more" row for the loader item (isLoader, view type
 * 2, two spans wide) that asks [listener] for the next page and shows progress while its loading
 * flag is set. [items] is the fragment's own list.
 */
class ArtistCreationAdapter(
    private val items: ArrayList<Channel>,
    private val listener: ActionCallback,
    private val extraData: ExtraData?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int = if (items[position].isLoader == true) 2 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            UserActivityAdapter.LoadMoreViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.load_more_button, parent, false)
            )
        } else {
            PlaylistGridView(parent.context).apply { setExtraData(extraData) }.viewHolder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserActivityAdapter.LoadMoreViewHolder) {
            val loading = items[position].loading == true
            holder.loadMoreButton.text = holder.view.context.getString(R.string.see_more)
            holder.loadMoreButton.visibility = if (loading) View.GONE else View.VISIBLE
            holder.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            holder.view.setOnClickListener { listener.onLoadMore() }
        } else {
            (holder.itemView as PlaylistGridView).setData(items[position])
        }
    }

    override fun getItemCount(): Int = items.size
}
