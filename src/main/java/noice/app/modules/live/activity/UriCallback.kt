/*
 * Opens the crop dialog for a picked image and passes CropCallback as its callback, so the crop is
 * uploaded as the room cover.
 */
package noice.app.modules.live.activity

import android.net.Uri
import unnamed.ImageCropDialog
import unnamed.showDialogIfNotAdded

class UriCallback(private val activity: EditRoomActivity) : (Uri?) -> Unit {
    override fun invoke(p1: Uri?) = onImageSelected(p1)

    private fun onImageSelected(uri: Uri?) {
        // A null uri means nothing was picked, so no dialog opens.
        if (uri == null) return
        ImageCropDialog.newInstance(uri, callback = CropCallback(activity))
            .showDialogIfNotAdded(activity.supportFragmentManager, ImageCropDialog::class.java.name)
    }
}
