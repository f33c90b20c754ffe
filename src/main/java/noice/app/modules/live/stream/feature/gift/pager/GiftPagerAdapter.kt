/*
 * Supplies the pages of a ViewPager2, one GiftPagerFragment per entry of tabs in insertion order,
 * all sharing the room id and the two selection callbacks. Only the page whose type equals
 * defaultType is told to auto-select its first item.
 */
package noice.app.modules.live.stream.feature.gift.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState

class GiftPagerAdapter(
    fragment: Fragment,
    private val tabs: LinkedHashMap<String, String>,
    private val roomId: String,
    private val defaultType: String,
    private val onItemDefault: (GiftItemViewState, Int) -> Unit,
    private val onItemSelected: (GiftItemViewState, Int) -> Unit
) : FragmentStateAdapter(fragment) {
    // Stable ids are the hash codes of the tab entries
    private var itemIds: List<Long> = tabs.map { it.hashCode().toLong() }.toMutableList()

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        // Only the key is read: "gift" builds a gift page and every other key builds a campaign
        // page.
        return when (tabs.keys.toList()[position]) {
            "gift" -> GiftPagerFragment.newInstance(
                roomId = roomId,
                type = "gift",
                autoSelectFirst = defaultType == "gift",
                onItemDefault = onItemDefault,
                onItemSelected = onItemSelected
            )

            else -> GiftPagerFragment.newInstance(
                roomId = roomId,
                type = "campaign",
                autoSelectFirst = defaultType == "campaign",
                onItemDefault = onItemDefault,
                onItemSelected = onItemSelected
            )
        }
    }

    /**
     * The ids are fixed at construction, so containsItem answers true only for ids of the tab
     * entries present at that time.
     */
    override fun getItemId(position: Int): Long = itemIds[position]

    override fun containsItem(itemId: Long): Boolean =
        itemIds.firstOrNull { it == itemId } != null
}
