package noice.app.exoplayer.cast

import android.content.Context
import noice.app.modules.dashboard.activity.HomeActivity
import unnamed.CastConfigProvider
import unnamed.CastSettings
import unnamed.ImageHintSet
import unnamed.ImagePickerBase
import unnamed.LaunchSettings
import unnamed.MediaMetadataInfo
import unnamed.MediaSettings
import unnamed.NotificationSettings
import unnamed.RemoteImage
import unnamed.SessionProviderBase

class CastOptionsProvider : CastConfigProvider {
    class ImagePicker : ImagePickerBase() {
        /**
         * With a single image, that image is returned whatever the hint. Otherwise hint type 0
         * takes the first image and any other type takes the second. There is no null check before
         * the !!, so mediaMetadata must be non-null.
         */
        override fun onPickImage(mediaMetadata: MediaMetadataInfo?, hints: ImageHintSet): RemoteImage? {
            val type: Int = hints.getType()
            if (!mediaMetadata!!.hasImages()) {
                return null
            }
            val images = mediaMetadata.getImages()
            return if (images.size == 1) {
                images.get(0) as RemoteImage
            } else if (type == 0) {
                images.get(0) as RemoteImage
            } else {
                images.get(1) as RemoteImage
            }
        }
    }

    override fun getCastOptions(context: Context): CastSettings {
        val buttonActions: List<String> = listOf(
            "com.google.android.gms.cast.framework.action.REWIND",
            "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
            "com.google.android.gms.cast.framework.action.FORWARD",
            "com.google.android.gms.cast.framework.action.SKIP_NEXT",
            "com.google.android.gms.cast.framework.action.STOP_CASTING"
        )
        // These are indices into buttonActions: 1 is TOGGLE_PLAYBACK and 4 is STOP_CASTING, the
        // actions for the compact view.
        val compatButtonActionsIndices = intArrayOf(1, 4)

        // The skip step of 10000 ms moves rewind and forward by 10 seconds.
        val notificationOptions: NotificationSettings = NotificationSettings.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setSkipStepMs(10000L)
            .setTargetActivityClassName(HomeActivity::class.java.name).build()
        val imagePickerOptions: MediaSettings = MediaSettings.Builder()
            .setNotificationSettings(null)
            .setImagePicker(ImagePicker())
            .setExpandedControllerActivityClassName(HomeActivity::class.java.name)
            .build()
        // The receiver is relaunched even when it is already running.
        val mediaOptions: LaunchSettings = LaunchSettings.Builder()
            .setRelaunchIfRunning(true)
            .setAndroidReceiverCompatible(false)
            .build()
        return CastSettings.Builder()
            .setLaunchSettings(mediaOptions)
            .setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID")
            .setResumeSavedSession(true)
            .setEnableReconnectionService(true)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setMediaSettings(imagePickerOptions)
            .setRemoteToLocalEnabled(true)
            .build()
    }

    override fun getAdditionalSessionProviders(appContext: Context): List<SessionProviderBase>? {
        return null
    }
}
