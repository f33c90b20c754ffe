package unnamed

/**
 * Base of RoomParticipantDialog: an injected bottom sheet like every [BaseBottomSheetDialogFragment].
 */
abstract class BaseDialogFragment : BaseBottomSheetDialogFragment()
