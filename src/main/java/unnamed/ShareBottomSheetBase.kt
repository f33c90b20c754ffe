package unnamed

/**
 * Base of ShareBottomSheet: an injected bottom sheet like every [BaseBottomSheetDialogFragment].
 */
abstract class ShareBottomSheetBase : BaseBottomSheetDialogFragment()
