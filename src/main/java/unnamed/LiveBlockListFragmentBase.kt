package unnamed

/**
 * Base of LiveBlockListFragment: an injected fragment like every [BaseFragment].
 */
abstract class LiveBlockListFragmentBase : BaseFragment()
