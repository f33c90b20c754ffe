package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks for the notification permission a feature needs (reminders of live rooms, new episodes):
 * first a dialog with [title] and [description] explains why, and its positive button brings up
 * the system request. Create it in the fragment's onCreate, since it registers for the
 * permission result.
 */
class NotificationPermissionHelper(
    private val fragment: Fragment,
    private val permissions: List<String>,
    private val title: String,
    private val description: String,
    private val positiveButton: String,
    private val negativeButton: String,
) {
    private val launcher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

    fun isGranted(): Boolean {
        val context = fragment.context ?: return false
        return permissions.all { permission ->
            // Before Android 13 notifications need no runtime permission, only being switched on.
            if (permission == Manifest.permission.POST_NOTIFICATIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            } else {
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    @get:JvmName("isGrantedValue")
    val isGranted: Boolean get() = isGranted()

    fun isPermissionGranted(): Boolean = isGranted()

    @get:JvmName("isPermissionGrantedValue")
    val isPermissionGranted: Boolean get() = isGranted()

    fun requestPermission() {
        val context = fragment.context ?: return
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(positiveButton) { dialog, _ ->
                dialog.dismiss()
                launcher.launch(permissions.toTypedArray())
            }
            .setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun requestPermissions() = requestPermission()

    fun request() = requestPermission()
}
