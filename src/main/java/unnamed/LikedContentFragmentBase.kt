package unnamed

/**
 * Base of LikedContentFragment: an injected fragment like every [BaseFragment].
 */
abstract class LikedContentFragmentBase : BaseFragment()
