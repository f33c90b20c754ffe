/*
 * Shows campaign banners in a horizontal, page-snapping carousel with a dot indicator that
 * advances on its own. bindBanners hands the list to the adapter and restarts a Timer. The timer
 * and user swipes share ViewHolder.currentPage: the scroll listener writes the page it reports,
 * and each tick scrolls to the stored page, then increments it. The timer stops on rebind and on
 * detach.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import java.util.Timer
import java.util.TimerTask
import me.relex.circleindicator.CircleIndicator2
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExtraData
import noice.app.modules.live.model.campaign.Campaign
import unnamed.AppUtils
import unnamed.CampaignAdapter
import unnamed.PageScrollListener
import unnamed.SpacingItemDecoration

class LiveCampaignView : FrameLayout {
    private var context: Context? = null
    private var pageSource: String = ""
    /**
     * Read when ViewHolder builds the adapter during construction; later calls only store it here.
     */
    private var extraData: ExtraData? = null
    lateinit var viewHolder: ViewHolder
    /**
     * Looked up at click time, so each bindBanners replaces the handler for existing items.
     */
    private var onItemClick: ((campaign: Campaign) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        this.context = context
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.campaign_view_layout, this)
        viewHolder = ViewHolder(this)
    }

    fun bindBanners(banners: List<Campaign>, function: ((Campaign) -> Unit)?) {
        this.onItemClick = function
        // Stops the previous timer, whose ticks use the old list size.
        stopBannerTimer()
        viewHolder.adapter.setBanners(banners, pageSource)
        // Posting defers the start until the RecyclerView has handled the new data.
        viewHolder.recyclerView?.post { startBannerTimer(banners) }
        // With zero or one banner there is nothing to page, so the dots are hidden.
        viewHolder.indicator.visibility = if (banners.size > 1) View.VISIBLE else View.GONE
    }

    // Scrolls to the next banner every two seconds, wrapping back to the first one.
    private fun startBannerTimer(banners: List<Campaign>) {
            stopBannerTimer()
            viewHolder.timer = Timer()
            // First tick after 2000 ms, then every 2000 ms; TimerTask runs on a background thread.
            viewHolder.timer?.schedule(object : TimerTask() {
                override fun run() {
                    // Each tick is handed to the main thread, where the scroll listener also runs.
                    viewHolder.recyclerView?.post {
                    try {
                        // Wraps, e.g. with 3 banners a stored 3 becomes 0, scrolls to 0, and is
                        // stored as 1; an empty list never scrolls.
                        if (viewHolder.currentPage >= banners.size) {
                            viewHolder.currentPage = 0
                        }
                        if ((viewHolder.currentPage < banners.size) && (viewHolder.recyclerView != null)) {
                            viewHolder.recyclerView?.smoothScrollToPosition(viewHolder.currentPage)
                        }
                        // The scroll listener may overwrite this with the page it reports.
                        viewHolder.currentPage += 1
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    }
                }
            }, 2000, 2000)
    }

    private fun stopBannerTimer() {
        // Nulling the field lets the next call skip cancel.
        viewHolder.timer?.cancel()
        viewHolder.timer = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Reattaching does not restart the timer; only bindBanners does.
        stopBannerTimer()
    }

    fun setExtraData(extraData: ExtraData?) {
        this.extraData = extraData
    }

    fun setPageSource(pageSource: String) {
        this.pageSource = pageSource
    }

    /**
     * Inner, so the adapter click lambda reaches the outer onItemClick; it wraps the whole view,
     * not an adapter item.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView? = view.findViewById(R.id.bannerRecyclerView)
        val indicator: CircleIndicator2 = view.findViewById(R.id.indicator)
        var timer: Timer? = null
        var currentPage: Int = 0
        lateinit var adapter: CampaignAdapter

        init {
            if (recyclerView?.layoutManager == null) {
                recyclerView?.layoutManager = CustomLLManager(
                    AppUtils.unwrapContextBase(view.context),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
            if (!this::adapter.isInitialized) {
                this.adapter = CampaignAdapter(extraData) { onItemClick?.invoke(it) }
            }
            if (recyclerView?.adapter == null) {
                recyclerView?.adapter = adapter
            }
            recyclerView?.addItemDecoration(SpacingItemDecoration(view.context.resources.getDimensionPixelSize(R.dimen.dp1), 3))
            val snapHelper = PagerSnapHelper()
            // One snap helper shared with the indicator and the scroll listener.
            snapHelper.attachToRecyclerView(recyclerView)
            recyclerView?.let { indicator.attachToRecyclerView(it, snapHelper) }
            // Lets the dot count follow setBanners.
            adapter.registerAdapterDataObserver(indicator.adapterDataObserver)
            recyclerView?.addOnScrollListener(PageScrollListener(snapHelper, onPageChangedListener = object : PageScrollListener.OnPageChangedListener {
                override fun onPageChanged(pageNumber: Int) {
                    // Runs on the main thread, like the timer's posted scroll, so both writes
                    // happen in order.
                    currentPage = pageNumber
                }
            }))
        }
    }

}
