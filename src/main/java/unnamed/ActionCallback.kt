package unnamed

/**
 * A paged list screen's callback: its adapter's load-more row asks it for the next page
 * (UserActivityFragment, ArtistCreationFragment: onLoadMore; SearchFragment: loadNextPage).
 */
interface ActionCallback {
    fun onLoadMore() {}

    fun loadNextPage() {}
}
