package unnamed

/**
 * Base of QueueFragment: an injected bottom sheet like every [BaseBottomSheetDialogFragment].
 */
abstract class BaseQueueFragment : BaseBottomSheetDialogFragment()
