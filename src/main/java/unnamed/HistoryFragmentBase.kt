package unnamed

/**
 * Base of HistoryFragment: an injected fragment like every [BaseFragment].
 */
abstract class HistoryFragmentBase : BaseFragment()
