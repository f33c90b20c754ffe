package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Root of the home tab: a row of vertical tabs (For You, podcast, radio, audiobook, audio series)
 * with the notification bell at its end (bound as HomeForYouFragment binds its bell), over a pager
 * with each vertical's page. Pages that HomeActivity opens on the home tab stack above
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
    private var notificationBadge: View? = null
    private val viewModel by activityViewModels<HomeFragmentNewViewModel>()
    private var tabMediator: TabLayoutMediator? = null

    /** Given to [pendingTab]'s page when the pager creates it, as its "EXTRA_DATA" argument. */
    private var pendingExtraData: ExtraData? = null
    private var pendingTab = -1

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
                        pendingExtraData?.takeIf { position == pendingTab }?.let { data ->
                            arguments = (arguments ?: Bundle()).apply { putParcelable("EXTRA_DATA", data) }
                            pendingExtraData = null
                        }
                    }
            }
        }
        viewPager = pager
        val header = LinearLayout(context).apply {
            addView(tabLayout, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            inflater.inflate(R.layout.home_tabs_bell, this, true)
        }
        notificationBadge = header.findViewById(R.id.notificationBadge)
        header.findViewById<View>(R.id.notificationButton).setOnClickListener {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_NOTIFICATION_CENTER"))
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bell's dot, as HomeForYouFragment loads it: shown while any notification is unread.
        viewModel.loadNotifications(hashMapOf("page" to "1", "limit" to "1", "isRead" to "false"), null).observe(viewLifecycleOwner) { resource ->
            if (resource?.status == ResourceStatus.LOADING) return@observe
            val unread = ((resource?.data as? BaseModel<*>)?.data as? List<*>).orEmpty()
            notificationBadge?.visibility = if (resource?.status == ResourceStatus.SUCCESS && unread.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The notification centre read them all (148) or a push arrived (179). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.eventCode) {
            148 -> notificationBadge?.visibility = View.GONE
            179 -> notificationBadge?.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        tabMediator?.detach()
        tabMediator = null
        viewPager = null
        notificationBadge = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Shows [homeTab]'s page, closing the pages stacked over the tabs. */
    fun selectTab(homeTab: HomeTab, extraData: ExtraData? = null) {
        // The tab's page takes the data at once when the pager holds it (tagged "f" and its position), else when it is created.
        val page = childFragmentManager.findFragmentByTag("f${homeTab.ordinal}")
        if (page != null && extraData != null) page.arguments = (page.arguments ?: Bundle()).apply { putParcelable("EXTRA_DATA", extraData) }
        pendingExtraData = extraData.takeIf { page == null }
        pendingTab = homeTab.ordinal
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
