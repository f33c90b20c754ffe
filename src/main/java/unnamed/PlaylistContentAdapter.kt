/*
 * Binds playlist rows on top of DraggableAdapter, which supplies the items through getItem. Each
 * row uses its base holder's bind, then loads the cover image. The row also wires a remove button
 * whose tap hands the row's content to the listener.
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
import noice.app.modules.media.model.PlayListDataItem
import noice.app.modules.podcast.model.Content

/**
 * Rows of the playlist being edited (EditPlaylistActivity), inflated from [layoutId]
 * (playlist_item: coverImage, title, subTitle, removeButton). The remove button reports the row's
 * content to [listener]; rows can be dragged and swiped (DraggableAdapter).
 */
class PlaylistContentAdapter(
    @LayoutRes private val layoutId: Int,
    private val listener: SelectionListener<Content>
) : DraggableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every item must be a PlayListDataItem; any other type throws ClassCastException here.
        val item = getItem(position) as PlayListDataItem
        val row = holder as RowHolder
        row.bind(item)
        // The listener is set again on every bind so that a recycled row reports its current
        // content, not the one it showed before.
        row.removeButton.setOnClickListener { listener.onItemSelected(item.content) }
    }

    private class RowHolder(view: View) : PlayListItemHolder(view) {
        override val titleView: TextView = view.findViewById(R.id.title)
        override val subtitleView: TextView = view.findViewById(R.id.subTitle)
        override val imageView: ImageView = view.findViewById(R.id.coverImage)
        val removeButton: ImageView = view.findViewById(R.id.removeButton)

        override fun getOptionalView(): View? = null

        /**
         * The cover image is given as the row's drag handle.
         */
        override fun getDragHandle(): View? = imageView

        override fun bindPlayListItem(item: PlayListDataItem) {
            // The base bind runs first, and then the cover is loaded from the content's image url.
            super.bindPlayListItem(item)
            ImageLoader.loadImage(imageView, ImageLoader.getImageUrl(item.content))
        }
    }
}
