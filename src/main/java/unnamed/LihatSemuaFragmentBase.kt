package unnamed

/**
 * Base of LihatSemuaFragment: an injected fragment like every [BaseFragment].
 */
abstract class LihatSemuaFragmentBase : BaseFragment()
