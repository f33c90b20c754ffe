package unnamed

/**
 * Base of LiveChatOptionSheet: an injected bottom sheet like every [BaseBottomSheetDialogFragment].
 */
abstract class LiveChatOptionSheetBase : BaseBottomSheetDialogFragment()
