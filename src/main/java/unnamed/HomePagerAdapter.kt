package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.modules.profile.self.ProfileSelfFragment

/**
 * Pages of HomeActivity's bottom navigation, in the order of its menu: home, search, (live,)
 * collection, profile. The live page exists only with the remote bottom-nav config (the
 * live_navigation menu). The home page is the fragment HomeActivity sets; every other page is
 * built here. Item ids are the positions, so HomeActivity finds the pages by the tag "f<position>".
 */
class HomePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val tabFragments = HashMap<Int, Fragment>()
    private var isLiveTabAvailable = false

    fun setTabFragment(position: Int, fragment: Fragment, isBottomNavConfigsAvailable: Boolean) {
        tabFragments[position] = fragment
        isLiveTabAvailable = isBottomNavConfigsAvailable
    }

    override fun getItemCount(): Int = if (isLiveTabAvailable) 5 else 4

    override fun createFragment(position: Int): Fragment {
        tabFragments[position]?.let { fragment ->
            // A set fragment is handed out once; when the pager rebuilds the page (the adapter is
            // set again), a new instance of the same class with the same arguments is made.
            tabFragments.remove(position)
            tabPrototypes[position] = fragment
            return fragment
        }
        tabPrototypes[position]?.let { prototype ->
            return prototype.javaClass.getDeclaredConstructor().newInstance().apply { arguments = prototype.arguments }
        }
        val liveOffset = if (isLiveTabAvailable) 1 else 0
        return when {
            position == 1 -> NavSearchFragment.newInstance()
            isLiveTabAvailable && position == 2 -> LiveTabFragment.newInstance()
            position == 2 + liveOffset -> CollectionFragment2()
            else -> TabRootFragment.newInstance(ProfileSelfFragment.newInstance(PROFILE_SOURCE))
        }
    }

    private val tabPrototypes = HashMap<Int, Fragment>()

    private companion object {
        const val PROFILE_SOURCE = "Profile page"
    }
}
