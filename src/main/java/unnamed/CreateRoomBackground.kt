/*
 * Two composables that fill a ConstraintLayout with a room background. The audio variant hands its
 * label and enabled flag to AudioBackground. The video variant shows a live front-camera preview
 * through CameraX: it gets the camera provider asynchronously, builds a Preview whose surface is
 * the PreviewView's, and binds it to the current composition's lifecycle owner, so the camera
 * follows that lifecycle.
 */
package unnamed

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat

@Composable
fun CreateRoomBackgroundAudio(modifier: Modifier = Modifier, label: String, enabled: Boolean = false) {
    ConstraintLayout(
        modifier = modifier
    ) {
        AudioBackground(modifier = Modifier.fillMaxSize(), label, enabled)
    }
}

@Composable
fun CreateRoomBackgroundVideo(modifier: Modifier = Modifier) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    // remember keeps one provider future across recompositions, so getInstance is not requested
    // again on each redraw.
    val cameraProviderFuture = remember {
        ProcessCameraProvider.getInstance(context)
    }

    ConstraintLayout(
        modifier =modifier
    ) {
        // The factory runs when the view is first created, so the listener and the camera binding
        // are set up once for each PreviewView.
        AndroidView(factory = { ctx ->
            val previewView = PreviewView(ctx)
            val executor = ContextCompat.getMainExecutor(ctx)
            // Bind the front camera preview once the camera provider is available
            cameraProviderFuture.addListener({
                // The listener runs only after the future completes, so get() does not block here;
                // if provider setup failed, get() throws on the main executor.
                val cameraProvider = cameraProviderFuture.get()
                val preview = Preview.Builder().build().also {
                    it.setSurfaceProvider(previewView.surfaceProvider)
                }
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build()
                // Bindings made earlier through this provider are released first, so the new
                // preview is the only bound use case.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview)
            }, executor)
            previewView
        }, modifier = Modifier.fillMaxSize())
    }
}
