package unnamed

/**
 * Base of ChannelDetailFragment: an injected fragment like every [BaseFragment].
 */
abstract class ChannelDetailFragmentBase : BaseFragment()
