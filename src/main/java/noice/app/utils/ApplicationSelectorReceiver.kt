/*
 * Turns the app a user picked in the system share chooser into analytics events and a share report
 * to the backend. onReceive first goes through the intent's extras. It resolves any ComponentName
 * among them to an app label and, for a signed-in user, passes a ShareRequest to AuthRepository
 * through BaseApplication.launchCoroutine. It then reads the chosen component and the
 * "intent_bundle_data" bundle, which carries the shared item, a share type and a radio flag, and
 * hands these to shareContent. shareContent picks the AnalyticsLogger and AnalyticsEvents calls
 * for that share type and tags each one with the chosen package.
 */
package noice.app.utils

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import noice.app.BaseApplication
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AuthRepository

class ApplicationSelectorReceiver : BroadcastReceiver() {
    /**
     * The two halves run independently. A failure while reporting one extra is caught for that key
     * alone, and the chosen-component analytics still run afterwards.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // reports the label of the chosen app for every extra key
        for (key in intent.extras?.keySet() ?: ArrayList<String>()) {
            try {
                // An extra that is not a ComponentName gives null here, so the package name falls
                // back to an empty string. getApplicationInfo then throws NameNotFoundException,
                // which the catch below handles, so such keys send nothing.
                val clickedComponent = intent.extras?.get(key) as? ComponentName
                // getApplicationLabel returns a CharSequence, and the safe cast keeps it only when
                // it is a String; otherwise null is passed as the app name.
                val clickedAppName = context.packageManager.let {
                    it.getApplicationLabel(
                        it.getApplicationInfo(
                            clickedComponent?.packageName ?: "",
                            PackageManager.GET_META_DATA
                        )
                    )
                } as? String

                // Runs only when a stored user has an id, so signed-out users send no share
                // request; the second and third ShareRequest arguments are fixed to "user".
                PrefUtils.instance.user?.id?.let {
                    val request = ShareRequest(it, "user", "user", clickedAppName)
                    BaseApplication.launchCoroutine({ AuthRepository.sendShareRequest(request) }, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // From Android 13 (TIRAMISU) the class-typed getParcelableExtra overload is used, and
        // older versions use the untyped one. A null result means the intent named no chosen
        // component, and nothing is tracked.
        val clickedComponent: ComponentName? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        }
        if (clickedComponent != null) {
            try {
                // "intent_shared_data" holds the Share, "intent_share_type" holds the number
                // shareContent switches on, and "intent_is_radio" holds the flag used for type 3.
                // A failed cast, including on a missing value, throws and is caught, so no
                // analytics are sent.
                val bundle = intent.extras?.get("intent_bundle_data") as Bundle?
                val share = bundle?.get("intent_shared_data") as Share?
                val shareType = bundle?.get("intent_share_type") as Int
                val isRadio = bundle.get("intent_is_radio") as Boolean
                shareContent(context, share, shareType, isRadio, clickedComponent.packageName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Dispatches on shareType: 1 for content, 2 for a playlist, 3 for a catalog or radio channel,
     * 4 for a live room; any other value logs nothing. Every event gets "more" as the selected
     * channel and packageName as the native channel.
     */
    fun shareContent(
        mContext: Context,
        share: Share?,
        shareType: Int,
        isRadio: Boolean,
        packageName: String
    ) {
        when (shareType) {
            1 -> when {
                // When the share carries exoNotificationData, the event fields come from it and
                // the radio choice uses share.isRadio rather than the isRadio parameter. Otherwise
                // the fields come from share.content.
                share?.exoNotificationData != null -> {
                    if (share.isRadio) {
                        // log share radio
                        AnalyticsLogger.logRadioEvent(
                            share.exoNotificationData?.catalogId,
                            "radio_shared",
                            share.exoNotificationData?.catalogTitle ?: "",
                            share.exoNotificationData?.id ?: "",
                            share.exoNotificationData?.title ?: "",
                            "more",
                            nativeChannel = packageName
                        )
                        // track radio share
                        AnalyticsEvents.trackRadioShare(
                            mContext,
                            "radio shared",
                            "more",
                            share,
                            packageName
                        )
                    } else {
                        // log share program
                        AnalyticsLogger.logContentSelectEvent(
                            share.exoNotificationData?.entitySubType,
                            "content_shared",
                            share.exoNotificationData?.catalogId ?: "",
                            share.exoNotificationData?.catalogTitle ?: "",
                            "more",
                            share.exoNotificationData?.title ?: "",
                            nativeChannel = packageName
                        )
                        // track content share
                        AnalyticsEvents.trackShare(
                            mContext,
                            "content shared",
                            share.content?.type ?: "",
                            "more",
                            share,
                            shareType,
                            packageName
                        )
                    }
                }
                else -> {
                    // log share program
                    AnalyticsLogger.logContentSelectEvent(
                        share?.content?.entitySubType,
                        "content_shared",
                        share?.content?.catalog?.id ?: "",
                        share?.content?.catalog?.title ?: "",
                        "more",
                        share?.content?.title ?: "",
                        nativeChannel = packageName
                    )
                    // track content share
                    AnalyticsEvents.trackShare(
                        mContext,
                        "content shared",
                        share?.content?.type ?: "",
                        "more",
                        share,
                        shareType,
                        packageName
                    )
                }
            }
            // Playlist shares go only to AnalyticsLogger; no AnalyticsEvents call is made for this
            // type.
            2 -> {
                // log playlist shared
                AnalyticsLogger.logChannelPlaylistEvent(
                    "playlist",
                    "playlist_shared",
                    share?.playlist?.title ?: "",
                    share?.playlist?.id ?: "",
                    share?.playlist?.user?.displayName ?: "",
                    "more",
                    packageName
                )
            }
            3 -> {
                // Uses the isRadio argument read from the bundle. Both branches take the id and
                // title from share.channel and differ only in event name and tracker.
                if (isRadio) {
                    // log radio share
                    AnalyticsLogger.logCatalogEvent(
                        "radio_shared", share?.channel?.id, share?.channel?.title ?: "", "more",
                        nativeChannel = packageName
                    )
                    // track radio share
                    AnalyticsEvents.trackRadioShare(
                        mContext,
                        "radio shared",
                        "more",
                        share,
                        packageName
                    )
                } else {
                    // log catalog share
                    AnalyticsLogger.logCatalogEvent(
                        "catalog_shared", share?.channel?.id, share?.channel?.title ?: "", "more",
                        nativeChannel = packageName
                    )
                    AnalyticsEvents.trackShare(
                        mContext,
                        "content shared",
                        share?.channel?.type ?: "",
                        "more",
                        share,
                        shareType,
                        packageName
                    )
                }
            }
            4 -> { //live room shared
                // The live-room fields are flattened into a Bundle for the generic logEvent.
                // Missing values become empty strings, so every key is always present.
                val params = Bundle().apply {
                    putString("roomName", share?.liveRoom?.title ?: "")
                    putString("roomId", share?.liveRoom?.id ?: "")
                    putString("hostUserId", share?.liveRoom?.roomHost?.user?.id ?: "")
                    putString("schedule", share?.liveRoom?.scheduledTime ?: "")
                    putString("channelSelected", "more")
                    putString("hostName", share?.liveRoom?.roomHost?.user?.userName ?: "")
                    putString("nativeChannel", packageName)
                }
                AnalyticsLogger.logEvent("live_room_shared", params)
                AnalyticsEvents.trackLiveRoomShare(
                    mContext,
                    "live room shared",
                    "more",
                    share,
                    packageName
                )
            }
        }
    }
}
