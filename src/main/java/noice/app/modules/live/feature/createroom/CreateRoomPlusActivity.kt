package noice.app.modules.live.feature.createroom

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.withCreated
import kotlinx.coroutines.launch
import noice.app.modules.live.viewmodel.UploadViewModel
import noice.app.utils.ExperimentUtils
import unnamed.AppColors
import unnamed.AppStyles
import unnamed.AppTheme
import unnamed.BaseActivity
import unnamed.ColorStyle
import unnamed.ThemeLocals
import unnamed.WindowLayout
import unnamed.hasPermission
import unnamed.showPermissionDialog

internal class CreateRoomPlusActivity : BaseActivity() {

    private val cameraPermission = android.Manifest.permission.CAMERA
    /**
     * Registered as a property so registration happens while the activity is being constructed,
     * before it is started. A denial shows the dialog again, and nothing happens on a grant.
     */
    private val permissionLauncher =  registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        { isGranted ->
            if (!isGranted) {
                // This returns false once the user has chosen not to be asked again, so that case
                // gets the non-rationale dialog.
                if (shouldShowRequestPermissionRationale(cameraPermission)) {
                    requestCameraPermission(true)
                } else {
                    requestCameraPermission(false)
                }
            }
        }
    )

    private fun requestCameraPermission(typeRationale: Boolean) {
        showPermissionDialog(this, typeRationale) {
            permissionLauncher.launch(cameraPermission)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowLayout.setDecorFitsSystemWindows(window, false)

        // Read once per onCreate so the permission check and the video tab event use the same
        // value.
        val useCreateRoomPlusTabsForExistingUser = ExperimentUtils.useCreateRoomPlusTabsForExistingUser()

        lifecycleScope.launch {
            withCreated {
                // Asks only when the experiment is on and the camera is not yet granted.
                if (useCreateRoomPlusTabsForExistingUser && !hasPermission(this@CreateRoomPlusActivity, cameraPermission)) {
                    requestCameraPermission(true)
                }
            }
        }

        setContent {
            AppTheme {
                val viewModel: CreateRoomPlusViewModel = viewModel()
                val uploadViewModel: UploadViewModel = viewModel()
                // Sits in the composition body, so it is sent again on every recomposition with
                // the same value.
                viewModel.onEvent(CreateRoomPlusEvent.VideoTabAccess(useCreateRoomPlusTabsForExistingUser))

                CompositionLocalProvider(
                    values = *arrayOf(
                        ThemeLocals.colorStyle().provides(
                            ColorStyle(
                                AppColors.accent(),
                                null,
                            ),
                        ),
                    ),
                    content = {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = AppStyles.colors.background,
                            content = {

                                CreateRoomPlusScreen(
                                    uiState = viewModel.state.collectAsState().value,
                                    createRoomState = uploadViewModel.state.collectAsState().value,
                                    onEvent = viewModel::onEvent,
                                    sendUiEvent = viewModel::onUiEvent,
                                    createRoomEvent = uploadViewModel::onEvent,
                                    serverUiEventFlow = viewModel.events
                                )
                            },
                        )
                    },
                )
            }
        }
    }
}
