/*
 * Lists playlists in a RecyclerView and passes each row's selection to the given listener.
 * setPlaylists replaces the list by reference and redraws every row.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.media.model.Playlist

class PlaylistAdapter(private val listener: SelectionListener<Playlist>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var playlists: ArrayList<Playlist> = arrayListOf()
    /**
     * Holds the item view made by the latest onCreateViewHolder call. onBindViewHolder points that
     * view at whichever holder it receives and binds it.
     */
    private lateinit var content: PlaylistItemView

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context;
        content = PlaylistItemView(context)
        return content.getViewHolder()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Every holder passed in must be a PlaylistItemView.ItemViewHolder, or this cast throws.
        content.setViewHolder(holder as PlaylistItemView.ItemViewHolder)
        content.bind(listener, playlists[position])
    }

    override fun getItemCount(): Int {
        return playlists.size
    }

    fun setPlaylists(playlists: ArrayList<Playlist>) {
        this.playlists = playlists
        notifyDataSetChanged()
    }
}
