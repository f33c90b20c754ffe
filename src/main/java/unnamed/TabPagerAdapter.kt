/*
 * Pager adapter with one tab per entry in tabNames, where each page is a DayScheduleFragment built
 * from that entry and titled with its Indonesian day name. Only the currently shown fragment is
 * moved to the resumed state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class TabPagerAdapter(
    fm: FragmentManager,
    tabNames: ArrayList<String>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val tabNames: ArrayList<String> = tabNames

    override fun getCount(): Int {
        return tabNames.size
    }

    override fun getItemPosition(obj: Any): Int {
        // With POSITION_NONE, every page is treated as changed on notifyDataSetChanged, so the
        // pager rebuilds all pages.
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        val name = tabNames[position]
        return translateDay(name)
    }

    override fun getItem(position: Int): Fragment {
        return DayScheduleFragment.newInstance(tabNames[position])
    }

    fun translateDay(dayName: String): String {
        var day = ""
        // Matching is exact and case-sensitive, so "Mon" or an unknown code gives an empty title.
        when (dayName) {
            "mon" -> day = "Senin"
            "tue" -> day = "Selasa"
            "wed" -> day = "Rabu"
            "thu" -> day = "Kamis"
            "fri" -> day = "Jumat"
            "sat" -> day = "Sabtu"
            "sun" -> day = "Minggu"
        }
        return day
    }
}
