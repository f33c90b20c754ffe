package unnamed

/**
 * Base of AudioSeriesFragment2 and LiveFragment: an injected fragment like every [BaseFragment].
 */
abstract class AudioSeriesAndLiveFragmentBase : BaseFragment()
