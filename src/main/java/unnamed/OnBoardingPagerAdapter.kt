package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The onboarding pages shown by OnBoardingActivity's ViewPager2 (33, 66 and 100 percent): the
 * intro, the genre choice, then the success page that shows the chosen genres while onboarding
 * completes. Pages change only through the activity
 * (NewOnBoardingViewModel's results), never by swiping.
 */
class OnBoardingPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val pages: List<() -> Fragment> = listOf(
        { OnBoardingIntroFragment() },
        { GenreSelectionFragment.newInstance() },
        { OnboardingSuccessFragment.create() }
    )

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages[position]()
}
