/*
 * Supplies a pager with one EpisodeListFragment page per Season, titled by its season name and
 * sharing the adapter's channel, extra data and current filter.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Season
import noice.app.model.ExtraData

class SeasonPagerAdapter(fragmentManager: FragmentManager, private val tabNames: ArrayList<Season>,private val channel: Channel?, private val extraData: ExtraData?, private var filter:String) : FragmentStatePagerAdapter(fragmentManager,
    1) {


    val seasonNames = ArrayList<String>()

    /**
     * Built once from tabNames, skipping any season named "Semua" regardless of case; null names
     * become empty strings.
     */
    init {
        for (i in tabNames){
            if (!i.season_name.equals("Semua",true)){
                seasonNames.add(i.season_name?:"")
            }

        }
    }




    override fun getCount(): Int = tabNames.size

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so a filter set by
        // updateFilter reaches existing pages only after that call.
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabNames[position].season_name?:""
    }

    override fun getItem(position: Int): Fragment {
        // The all-seasons flag is a case-sensitive match on "Semua"; a null season number becomes
        // 0.
        return EpisodeListFragment.newInstance("POD_CAST_PAGE", filter, channel,tabNames[position].season_number ?: 0,tabNames[position].season_name == "Semua", extraData)

    }

    fun updateFilter(filter: String) {
        this.filter = filter
    }
}
