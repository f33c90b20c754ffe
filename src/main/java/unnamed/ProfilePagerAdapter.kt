package unnamed

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.modules.profile.model.UserActivity

/**
 * The tabs of another user's profile (ProfileFragment): the user's activities and their works
 * (channels), both from the profile's aggregated data. [updateData] swaps in newer data; the pages
 * are built again from it.
 */
class ProfilePagerAdapter(
    fragment: Fragment,
    private var aggregatedData: BaseAggregatedModel?,
    private val extraData: ExtraData?
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val user = aggregatedData?.user?.data
        return when (position) {
            0 -> UserActivityFragment.newInstance(
                user,
                aggregatedData?.community?.data?.filterNotNull() as List<UserActivity>?,
                extraData
            )
            else -> UserKaryaFragment.newInstance(
                user,
                aggregatedData?.catalog?.data?.filterNotNull() as List<Channel>?,
                true,
                extraData
            )
        }
    }

    // A new id per data version, so updateData replaces the pages instead of keeping the old ones.
    private var version = 0L

    override fun getItemId(position: Int): Long = version * itemCount + position

    override fun containsItem(itemId: Long): Boolean = itemId / itemCount == version

    fun updateData(data: BaseAggregatedModel?) {
        aggregatedData = data
        version++
        notifyItemRangeChanged(0, itemCount)
    }
}
