package unnamed

/**
 * Base of PodcastFragment and TrendingFragment: an injected fragment like every [BaseFragment].
 */
abstract class BaseFragment4 : BaseFragment()
