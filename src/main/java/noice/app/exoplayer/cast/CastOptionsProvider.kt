/*
 * Supplies the Cast framework's configuration: launch behaviour, receiver id, session handling and
 * media options. CastOptionsProvider returns no extra session providers. Media options route the
 * expanded controller to HomeActivity and choose artwork through the nested ImagePicker.
 * ImagePicker picks one WebImage from the media metadata based on the hint type.
 */
package noice.app.exoplayer.cast

import android.content.Context
import noice.app.modules.dashboard.activity.HomeActivity
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.google.android.gms.cast.framework.SessionProvider

class CastOptionsProvider : OptionsProvider {
    class ImagePicker : com.google.android.gms.cast.framework.media.ImagePicker() {
        /**
         * With a single image, that image is returned whatever the hint. Otherwise hint type 0
         * takes the first image and any other type takes the second. A null mediaMetadata or one
         * without images gives null.
         */
        override fun onPickImage(mediaMetadata: MediaMetadata?, hints: ImageHints): WebImage? {
            val type: Int = hints.getType()
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null
            }
            val images = mediaMetadata.getImages()
            return if (images.size == 1) {
                images.get(0) as WebImage
            } else if (type == 0) {
                images.get(0) as WebImage
            } else {
                // This branch is reached only with two or more images, because hasImages rules out
                // an empty list and a single image is returned above.
                images.get(1) as WebImage
            }
        }
    }

    override fun getCastOptions(context: Context): CastOptions {
        // The order of this list matters, because compatButtonActionsIndices refers to positions
        // in it.
        val buttonActions: List<String> = listOf(
            "com.google.android.gms.cast.framework.action.REWIND",
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.FORWARD",
            "com.google.android.gms.cast.framework.action.SKIP_NEXT",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"
        )
        // Positions 1 and 4 pick TOGGLE_PLAYBACK and STOP_CASTING as the actions shown in the
        // notification's compact view.
        val compatButtonActionsIndices = intArrayOf(1, 4)

        val notificationOptions: NotificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setSkipStepMs(10000L)
            .setTargetActivityClassName(HomeActivity::class.java.name).build()
        val imagePickerOptions: CastMediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(null)
            .setImagePicker(ImagePicker())
            .setExpandedControllerActivityClassName(HomeActivity::class.java.name)
            .build()
        // The receiver app is relaunched even when it is already running.
        val mediaOptions: LaunchOptions = LaunchOptions.Builder()
            .setRelaunchIfRunning(true)
            .setAndroidReceiverCompatible(false)
            .build()
        // Saved sessions are resumed, the reconnection service is on, ending a session stops the
        // receiver app, and playback may move from the remote device back to the local one.
        return CastOptions.Builder()
            .setLaunchOptions(mediaOptions)
            .setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID")
            .setResumeSavedSession(true)
            .setEnableReconnectionService(true)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(imagePickerOptions)
            .setRemoteToLocalEnabled(true)
            .build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProvider>? {
        // A null result means only the default Cast session provider is used.
        return null
    }
}
