package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The steps of DeleteAccountActivity's ViewPager2: the form, then the page that tells the user the
 * request is sent. The pages change only through the activity (DeleteAccountViewModel's actions),
 * never by swiping.
 */
class DeleteAccountPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val pages: List<() -> Fragment> = listOf(
        { DeleteAccountFragment.newInstance() },
        { DeleteAccountDoneFragment() }
    )

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages[position]()
}
