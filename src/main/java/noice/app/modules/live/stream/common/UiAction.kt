/*
 * A closed set of one-shot UI commands, because the interface is sealed, so a `when` over UiAction
 * can be exhaustive. The variants carry a raw message string, a string resource id, optional
 * notification data, or a moderation payload. The object variants carry no data.
 */
package noice.app.modules.live.stream.common

import androidx.annotation.StringRes
import noice.app.model.ExoNotificationData
import noice.app.modules.live.model.block.Moderation

/**
 * The data class variants compare by value, while each object variant is a single shared instance.
 */
sealed interface UiAction {
    data class TryStringSnackBar(val message: String) : UiAction
    data class TrySnackBar(@StringRes val stringRes: Int) : UiAction
    data class ShowToast(@StringRes val stringRes: Int) : UiAction
    data class ShowToastMessage(val string: String) : UiAction
    data class Edited(val exoNotificationData: ExoNotificationData?) : UiAction
    data class Started(val exoNotificationData: ExoNotificationData?) : UiAction
    object Ended : UiAction
    object Dismiss : UiAction
    data class ModerationDialog(val moderation: Moderation) : UiAction
    data class ShowSnackBar(@StringRes val stringRes: Int) : UiAction
    data class TrySnackBarRes(@StringRes val stringRes: Int) : UiAction
    object Closed : UiAction
    object Requested : UiAction
}
