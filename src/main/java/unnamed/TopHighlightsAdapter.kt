/*
 * Shows one cover image for each highlighted home item. Each tap on an image sends an analytics
 * event and then opens that item. updateHighlights replaces the list and context fields and
 * redraws every row. The view holder is an inner class, so its click handler reads the adapter's
 * current segmentName.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent

class TopHighlightsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list passed to updateHighlights is kept as the same reference, so later changes to it by
     * the caller show up here.
     */
    private var highlights: ArrayList<HomeContent> = arrayListOf()
    private var pageSource = ""
    private var segmentName = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_top_highlights, parent, false)
        return HighlightViewHolder(itemView)
    }

    fun updateHighlights(highlights: ArrayList<HomeContent>, pageSource: String, segmentName: String) {
        this.highlights = highlights
        this.pageSource = pageSource
        this.segmentName = segmentName
        // Redraws every row, because the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns HighlightViewHolder, so this check passes for every
        // row this adapter creates.
        if (holder is HighlightViewHolder) {
            holder.bindContent(highlights[position])
        }
    }

    override fun getItemCount(): Int = highlights.size

    inner class HighlightViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val coverImage = view.findViewById<ImageView>(R.id.imageCover)

        fun bindContent(content: HomeContent) {
            // Loads the 500-size image first and falls back to the original image URL. The
            // placeholder is shown until an image arrives.
            ImageLoader.loadImage(
                imageView = coverImage,
                url = content.imageMeta?.size500,
                placeholder = R.drawable.ic_thumb_default,
                fallbackUrl = content.imageMeta?.original
            )
            // Each bind replaces the previous listener, so a recycled row always acts on its
            // newest item.
            coverImage.setOnClickListener {
                AnalyticsUtil.sendEvent("spotlight_image_clicked", Bundle().apply {
                    putString("source", "Home_Page")
                    putString("entityTitle", content.title.orEmpty())
                    putString("entityId", content.id.orEmpty())
                    putString("entityType", content.entityType.orEmpty())
                    putString("entitySubType", content.category.orEmpty())
                    // Read when the tap happens, not at bind time, so it holds the value from the
                    // latest updateHighlights call.
                    putString("segmentName", segmentName)
                    putString("recommendationSource", content.meta?.recommendationSource.orEmpty())
                })
                // Navigation runs after the event is queued, and uses the item's own entityType to
                // choose the destination.
                Navigator.openHomeContent(
                    content,
                    content.entityType,
                    "top_highlights",
                    "Home"
                )
            }
        }
    }
}
