/*
 * The adapter holds the list handed to setBanners. Each bind loads a campaign's cover image into a
 * banner row and wires a tap on the row to onItemClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.live.model.campaign.Campaign

/**
 * The campaign banners of LiveCampaignView's carousel: one cover image per campaign; a tap hands
 * the campaign to the view's click callback.
 */
class CampaignAdapter(
    private val extraData: ExtraData?,
    private val onItemClick: (Campaign) -> Unit
) : RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder>() {

    /**
     * The list starts empty, so the carousel shows no rows until setBanners is called.
     */
    private var banners: List<Campaign> = ArrayList()
    private var pageSource: String = ""

    class CampaignViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bannerImageView: ImageView = view.findViewById(R.id.bannerImageView)
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row. Later changes to
     * that list show up on the next bind.
     */
    fun setBanners(banners: List<Campaign>, pageSource: String) {
        this.banners = banners
        this.pageSource = pageSource
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampaignViewHolder =
        CampaignViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.banner_item_view, parent, false)
        )

    override fun onBindViewHolder(holder: CampaignViewHolder, position: Int) {
        // The position indexes the list given by the latest setBanners call.
        val campaign = banners[position]
        ImageLoader.loadImage(
            holder.bannerImageView,
            campaign.image?.coverUrl,
            placeholder = R.drawable.ic_banner_default
        )
        // The click captures the campaign bound to this row at bind time.
        holder.itemView.setOnClickListener { onItemClick(campaign) }
    }

    override fun getItemCount(): Int = banners.size
}
