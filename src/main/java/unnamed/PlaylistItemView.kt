/*
 * A horizontal row built in code. It holds a square cover sized from list_segment_cover_size, then
 * a column with the title and item count that takes the rest of the width. The view creates an
 * ItemViewHolder over itself. bind fills that holder's views and sets the tap that hands the
 * playlist to the listener. After setViewHolder swaps in another holder, bind writes to that
 * holder's views instead.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.media.model.Playlist

/**
 * A row of the user's playlists (the "add to playlist" picker): cover beside title and item
 * count; a tap hands the playlist to the listener. Laid out in code.
 */
class PlaylistItemView(context: Context) : LinearLayout(context) {

    private val coverImage = ImageView(context)
    private val titleText = TextView(context)
    private val countText = TextView(context)

    /**
     * These are the views bind writes to. At first they point back at this view's own children.
     */
    private var viewHolder: ItemViewHolder

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = resources.getDimensionPixelSize(R.dimen.list_segment_cover_size)
        coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(coverImage, LayoutParams(size, size))
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        texts.addView(titleText)
        texts.addView(countText)
        addView(texts, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // RecyclerView.LayoutParams is set because the view is used directly as a RecyclerView
        // item that spans the parent's width.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder = ItemViewHolder(this)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The casts make this holder valid only for a PlaylistItemView; any other view throws
         * ClassCastException.
         */
        val coverImage: ImageView = (view as PlaylistItemView).coverImage
        val titleText: TextView = (view as PlaylistItemView).titleText
        val countText: TextView = (view as PlaylistItemView).countText
    }

    fun getViewHolder(): ItemViewHolder = viewHolder

    fun setViewHolder(holder: ItemViewHolder) {
        viewHolder = holder
    }

    fun bind(listener: SelectionListener<Playlist>, playlist: Playlist) {
        ImageLoader.loadImage(
            viewHolder.coverImage, playlist.imageMeta?.size300 ?: playlist.image, false,
            ImageLoader.getPlaceholder(playlist), ImageLoader.getImageUrl(playlist)
        )
        viewHolder.titleText.text = playlist.title
        // The count falls back from meta.contentCount to the size of playlistContent, then to 0.
        // For example, a playlist with no meta and 5 loaded contents shows 5.
        val count = playlist.meta?.contentCount ?: playlist.playlistContent?.size ?: 0
        viewHolder.countText.text = context.getString(R.string.playlist_item_count, count)
        // The listener is replaced on every bind so that a reused row reports the playlist it
        // shows now.
        viewHolder.itemView.setOnClickListener { listener.onItemSelected(playlist) }
    }
}
