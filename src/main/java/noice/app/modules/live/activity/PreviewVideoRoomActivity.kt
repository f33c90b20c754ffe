/*
 * Preview screen that asks for camera permission once created. onCreate waits for the CREATED
 * state, then PermissionCheckAction calls handlePermissionResult if camera access is missing. That
 * method gives requestCameraPermission a lambda that launches the system request. A denial reaches
 * the launcher callback, which restarts the flow using Android's rationale answer.
 */
package noice.app.modules.live.activity

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import android.graphics.Color
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge as configureSystemBars
import unnamed.requestCameraPermission

class PreviewVideoRoomActivity : BaseActivity() {

    val cameraPermission = Manifest.permission.CAMERA

    /**
     * Created as a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (!isGranted) {
            val typeRationale = shouldShowRequestPermissionRationale(cameraPermission)
            handlePermissionResult(typeRationale)
        }
    }

    fun handlePermissionResult(typeRationale: Boolean) {
        requestCameraPermission(typeRationale) {
            permissionLauncher.launch(cameraPermission)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            lifecycle.withCreated { PermissionCheckAction(this@PreviewVideoRoomActivity).invoke() }
        }

        // The navigation bar gets a translucent light scrim in light mode and a translucent dark
        // scrim in dark mode.
        configureSystemBars(navigationBarStyle = SystemBarStyle.auto(Color.argb(0xe6, 0xFF, 0xFF, 0xFF), Color.argb(0x80, 0x1b, 0x1b, 0x1b)))
    }
}
