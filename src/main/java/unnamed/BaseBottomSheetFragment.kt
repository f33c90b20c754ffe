package unnamed

/**
 * Base of CoinTransactionSheet, CommentSheetFragment, LiveStreamSheet, PodcastEpisodeMenuDialog and ShareBottomSheetFragment: an injected bottom sheet like every [BaseBottomSheetDialogFragment].
 */
abstract class BaseBottomSheetFragment : BaseBottomSheetDialogFragment()
