/*
 * Hands a cropped image file to the edit room's upload view model as its cover photo, and ignores
 * a null file.
 */
package noice.app.modules.live.activity

import java.io.File

class CropCallback(private val activity: EditRoomActivity) : (File?) -> Unit {
    override fun invoke(file: File?) = onImageCropped(file)

    private fun onImageCropped(file: File?) {
        if (file == null) return
        activity.uploadViewModel.uploadCoverPhoto(file)
    }
}
