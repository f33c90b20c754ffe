/*
 * Hosts the create-room screen in Compose and asks for the camera permission when an experiment
 * flag allows it. onCreate reads the flag once, starts a coroutine that shows the permission
 * dialog if the camera is not yet granted, and then sets content that wires two view models into
 * CreateRoomPlusScreen. A denied result from the system request shows the dialog again, and the
 * dialog's action relaunches the system request, so each denial leads back to the dialog.
 */
package noice.app.modules.live.feature.createroom

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.material.RippleConfiguration
import androidx.compose.material.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.withCreated
import kotlinx.coroutines.launch
import noice.app.modules.live.viewmodel.UploadViewModel
import noice.app.utils.ExperimentUtils
import unnamed.AppColors
import unnamed.AppTheme
import unnamed.BaseActivity
import unnamed.hasPermission
import unnamed.requestCameraPermission as showPermissionDialog

internal class CreateRoomPlusActivity : BaseActivity() {

    private val cameraPermission = android.Manifest.permission.CAMERA
    /**
     * Registered as a field because registerForActivityResult must run before the activity is
     * started. A granted result does nothing here.
     */
    private val permissionLauncher =  registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        { isGranted ->
            if (!isGranted) {
                // The system returns false here once it will no longer show its own prompt, so
                // that case picks the non-rationale dialog.
                if (shouldShowRequestPermissionRationale(cameraPermission)) {
                    requestCameraPermission(true)
                } else {
                    requestCameraPermission(false)
                }
            }
        }
    )

    /**
     * The system request is only launched from the dialog's callback, never directly.
     */
    private fun requestCameraPermission(typeRationale: Boolean) {
        showPermissionDialog(typeRationale) {
            permissionLauncher.launch(cameraPermission)
        }
    }
    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws behind the system bars, so the composed content has to handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Read once so the permission check and the VideoTabAccess event use the same value.
        val useCreateRoomPlusTabsForExistingUser = ExperimentUtils.useCreateRoomPlusTabsForExistingUser()

        lifecycleScope.launch {
            // Runs the check once the lifecycle is at least CREATED.
            withCreated {
                if (useCreateRoomPlusTabsForExistingUser && !this@CreateRoomPlusActivity.hasPermission(cameraPermission)) {
                    requestCameraPermission(true)
                }
            }
        }

        setContent {
            AppTheme {
                // viewModel() scopes both instances to this activity, so they survive
                // configuration changes.
                val viewModel: CreateRoomPlusViewModel = viewModel()
                val uploadViewModel: UploadViewModel = viewModel()
                // Tells the view model whether the video tab is available, using the same flag as
                // the permission check.
                viewModel.onEvent(CreateRoomPlusEvent.VideoTabAccess(useCreateRoomPlusTabsForExistingUser))

                // Ripples use the accent colour; the null second argument leaves the ripple alpha
                // at its default.
                CompositionLocalProvider(
                    values = *arrayOf(
                        LocalRippleConfiguration.provides(
                            RippleConfiguration(
                                AppColors.accent(),
                                null,
                            ),
                        ),
                    ),
                    content = {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = MaterialTheme.colorScheme.background,
                            content = {

                                CreateRoomPlusScreen(
                                    state = viewModel.state.collectAsState().value,
                                    uploadState = uploadViewModel.state.collectAsState().value,
                                    onEvent = viewModel::onEvent,
                                    onUiEvent = viewModel::onUiEvent,
                                    onUploadEvent = uploadViewModel::onEvent,
                                    eventFlow = viewModel.events
                                )
                            },
                        )
                    },
                )
            }
        }
    }
}
