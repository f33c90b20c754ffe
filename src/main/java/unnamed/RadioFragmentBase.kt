package unnamed

/**
 * Base of RadioFragment: an injected fragment like every [BaseFragment].
 */
abstract class RadioFragmentBase : BaseFragment()
