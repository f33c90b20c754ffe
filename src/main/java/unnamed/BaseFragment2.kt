package unnamed

/**
 * Base of HomeForYouFragment and UserKaryaFragment: an injected fragment like every [BaseFragment].
 */
abstract class BaseFragment2 : BaseFragment()
