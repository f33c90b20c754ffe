package unnamed

import unnamed.TabRootFragment.Companion.withRoot

/**
 * Root of the search tab: the search landing page (SearchFragment2), with the search page and
 * result pages that HomeActivity opens stacked above it.
 */
class NavSearchFragment : TabRootFragment() {

    companion object {
        fun newInstance(): NavSearchFragment = NavSearchFragment().withRoot(SearchFragment2.newInstance())
    }
}
