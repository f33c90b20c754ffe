package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.modules.dashboard.model.HomeContent

/**
 * The clip player's pages (ClipsActivity): one ContentDetailFragment per clip of the caller's
 * list, which the screen refills in place before notifying. Pages carry ViewPager2's default tag
 * "f" + position, which ClipsActivity.getFragmentAt looks up.
 */
class ClipFragmentPagerAdapter(
    activity: FragmentActivity,
    private val clips: ArrayList<HomeContent>,
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = clips.size

    override fun createFragment(position: Int): Fragment = ContentDetailFragment.newInstance(clips[position])
}
