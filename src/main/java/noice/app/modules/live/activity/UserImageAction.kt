/*
 * Resets the upload URL to the current user's original image, or to null when no user is stored.
 */
package noice.app.modules.live.activity

import noice.app.utils.PrefUtils

class UserImageAction(private val activity: EditRoomActivity) : () -> Unit {
    override fun invoke() {
        activity.uploadViewModel.resetUrl(url = PrefUtils.getCurrentUser()?.originalImage)
    }
}
