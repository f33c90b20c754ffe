/*
 * Feeds a ViewPager2 with one PlayerFragment per notification taken from PlayerQueue.
 * updateNotifications diffs the held list against the queue, swaps the contents, dispatches the
 * changes and then returns the pager to page 0. Item ids are hashes of each notification's
 * uniqueId.
 */
package noice.app.exoplayer

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import noice.app.model.ExoNotificationData
import noice.app.model.ads.AdsResponse
import unnamed.AdBannerView
import unnamed.PlayerQueue
import unnamed.NotificationDiffCallback

class NotificationPagerAdapter(
        private val activity: AppCompatActivity,
        private val listener: AdBannerView?
) : FragmentStateAdapter(activity) {
    private var adsResponse: AdsResponse? = null

    private val notifications: ArrayList<ExoNotificationData> = ArrayList()

    override fun getItemCount(): Int = notifications.size

    // Item ids are derived from the notification's unique id
    override fun getItemId(position: Int): Long {
        return (notifications[position].uniqueId?.hashCode() ?: 0).toLong()
    }

    /**
     * Must derive ids exactly as getItemId does, so the adapter can match existing fragments to
     * the current items; a null uniqueId gives 0.
     */
    override fun containsItem(itemId: Long): Boolean {
        return notifications.any { (it.uniqueId?.hashCode() ?: 0).toLong() == itemId }
    }

    override fun createFragment(position: Int): PlayerFragment {
        return PlayerFragment.newInstance(notifications.getOrNull(position))
    }

    fun setAds(ads: AdsResponse?) {
        adsResponse = ads
    }

    fun updateNotifications(viewPager: ViewPager2) {
        val newNotifications = PlayerQueue.getItems()

        val diffResult = DiffUtil.calculateDiff(NotificationDiffCallback(notifications, newNotifications))

        // The diff is calculated before the list is cleared and dispatched only after it is
        // refilled, so the counts the adapter sees match the new contents.
        notifications.clear()
        notifications.addAll(PlayerQueue.getItems())
        diffResult.dispatchUpdatesTo(this)

        viewPager.post { scrollToFirstPage(viewPager) }
    }

    private fun scrollToFirstPage(viewPager: ViewPager2) {
        viewPager.setCurrentItem(0, false) // Scroll to the first page
    }
}
