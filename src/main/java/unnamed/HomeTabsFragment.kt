package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import noice.app.R
import noice.app.model.ExtraData

/**
 * Root of the home tab: a row of vertical tabs (For You, podcast, radio, audiobook, audio series)
 * over a pager with each vertical's page. Pages that HomeActivity opens on the home tab stack above
 * it in [R.id.homeContainer].
 */
class HomeTabsFragment : TabRootFragment() {

    enum class HomeTab(@StringRes val title: Int) {
        TAB_FOR_YOU(R.string.home_tab_for_you),
        TAB_PODCAST(R.string.podcast),
        TAB_RADIO(R.string.radio),
        TAB_AUDIO_BOOK(R.string.audio_book),
        TAB_AUDIO_SERIES(R.string.audio_series);

        fun createFragment(): Fragment = when (this) {
            TAB_FOR_YOU -> ForYouFragment()
            TAB_PODCAST -> PodcastFragment()
            TAB_RADIO -> RadioFragment()
            TAB_AUDIO_BOOK -> AudiobookHomeFragment()
            TAB_AUDIO_SERIES -> AudioSeriesFragment2()
        }
    }

    private var viewPager: ViewPager2? = null
    private var tabMediator: TabLayoutMediator? = null

    /** Given to the next tab page that is created, as its "EXTRA_DATA" argument. */
    private var pendingExtraData: ExtraData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val tabLayout = TabLayout(context).apply {
            tabMode = TabLayout.MODE_SCROLLABLE
        }
        val pager = ViewPager2(context).apply {
            // With an id, a new view takes back the pages the fragment already holds (the adapter's saved state).
            id = R.id.homeTabsPager
            // Every vertical keeps its page while the user moves between tabs.
            offscreenPageLimit = HomeTab.entries.size
            adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
                override fun getItemCount(): Int = HomeTab.entries.size

                override fun createFragment(position: Int): Fragment =
                    HomeTab.entries[position].createFragment().apply {
                        pendingExtraData?.let { data ->
                            arguments = (arguments ?: Bundle()).apply { putParcelable("EXTRA_DATA", data) }
                            pendingExtraData = null
                        }
                    }
            }
        }
        viewPager = pager
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        tabMediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.setText(HomeTab.entries[position].title)
        }.also { it.attach() }
        return FrameLayout(context).apply {
            id = R.id.homeContainer
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onDestroyView() {
        tabMediator?.detach()
        tabMediator = null
        viewPager = null
        super.onDestroyView()
    }

    /** Shows [homeTab]'s page, closing the pages stacked over the tabs. */
    fun selectTab(homeTab: HomeTab, extraData: ExtraData? = null) {
        pendingExtraData = extraData
        popAllPages()
        viewPager?.setCurrentItem(homeTab.ordinal, false)
    }

    /** Reselecting home closes the stacked pages; with none, it goes back to For You. */
    fun onTabReselected() {
        if (childFragmentManager.backStackEntryCount > 0) {
            popAllPages()
        } else {
            viewPager?.setCurrentItem(HomeTab.TAB_FOR_YOU.ordinal, false)
        }
    }

    override fun handleBackPressed() {
        val pager = viewPager
        when {
            childFragmentManager.backStackEntryCount > 0 -> childFragmentManager.popBackStack()
            pager != null && pager.currentItem != HomeTab.TAB_FOR_YOU.ordinal ->
                pager.setCurrentItem(HomeTab.TAB_FOR_YOU.ordinal, false)
            else -> super.handleBackPressed()
        }
    }

    private fun popAllPages() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    companion object {
        fun newInstance(): HomeTabsFragment = HomeTabsFragment()
    }
}
