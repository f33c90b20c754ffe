package unnamed

/**
 * Base of the player screen (PlayerFragment): an injected fragment like every [BaseFragment].
 */
abstract class BaseExoFragment : BaseFragment()
