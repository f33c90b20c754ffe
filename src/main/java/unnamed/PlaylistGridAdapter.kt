package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.media.model.Playlist

/**
 * The collection page's playlist grid: one PlaylistGridView cell per playlist. [playlists] is the
 * fragment's own list; the fragment edits it and notifies this adapter.
 */
class PlaylistGridAdapter(private val playlists: ArrayList<Playlist>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PlaylistGridView(parent.context).viewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as PlaylistGridView).setData(playlists[position])
    }

    override fun getItemCount(): Int = playlists.size
}
