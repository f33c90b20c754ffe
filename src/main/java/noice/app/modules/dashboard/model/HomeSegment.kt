/*
 * Holds one section of the home feed, such as its title, content list, banners and paging data,
 * and its identity depends on the id alone.
 */
package noice.app.modules.dashboard.model

data class HomeSegment(val id: String?,
                       var title: String?,
                       var hasMore: Boolean?,
                       var entityType: String?,
                       var viewOptions: HomeViewOptions?,
                       var content: ArrayList<HomeContent>?,
                       var segmentPage: Int?,
                       var banners: List<HomeBanner>? = null,
                       val dynamicSegmentType: String?,
                       val description: String?,
                       val image: String?) {
    /**
     * Builds a banner-only segment in which every field except id and banners is null.
     */
    constructor(id: String, banners: List<HomeBanner>) : this(id, null, null, null, null, null, null, banners, null, null, null)

    override fun equals(other: Any?): Boolean {
        return if (other is HomeSegment) {
            this.id == other.id
        } else false
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, matching equals, where two segments with null ids compare equal.
        return id?.hashCode() ?: 0
    }
}
