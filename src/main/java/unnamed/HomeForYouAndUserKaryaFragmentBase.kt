package unnamed

/**
 * Base of HomeForYouFragment and UserKaryaFragment: an injected fragment like every [BaseFragment].
 */
abstract class HomeForYouAndUserKaryaFragmentBase : BaseFragment()
