package unnamed

/**
 * Base of PodcastFragment and TrendingFragment: an injected fragment like every [BaseFragment].
 */
abstract class PodcastAndTrendingFragmentBase : BaseFragment()
