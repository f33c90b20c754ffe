package unnamed

/**
 * Base of SearchFragment: an injected fragment like every [BaseFragment].
 */
abstract class SearchFragmentBase : BaseFragment()
