/*
 * Turns push messages and token refreshes from Firebase Cloud Messaging into system notifications,
 * analytics events and server updates. onMessageReceived checks each message in turn: it drops
 * uninstall-tracking pushes, hands MoEngage payloads to that library, logs messages that carry an
 * id, skips a matching livestream, and posts the rest as a notification whose tap opens an
 * activity resolved from HomeActivity. onNewToken sends a new token to AppsFlyer, MoEngage,
 * preferences, analytics and the backend, and keeps the request jobs in fields that onDestroy
 * cancels. notificationCounter is shared state that gives each posted notification its id and its
 * PendingIntent request code.
 */
package noice.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import androidx.core.app.NotificationCompat
import dagger.hilt.android.AndroidEntryPoint

import java.util.HashMap
import javax.inject.Inject

import kotlinx.coroutines.Job

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.greenrobot.eventbus.EventBus

import noice.app.BaseApplication
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils

import unnamed.AnalyticsLogger
import unnamed.ClassResolver
import unnamed.Hilt_NoiceFirebaseMessagingService
import unnamed.AppUtils
import unnamed.PlaybackState
import com.moengage.pushbase.MoEPushHelper
import com.moengage.firebase.MoEFireBaseHelper

@AndroidEntryPoint
class NoiceFirebaseMessagingService : Hilt_NoiceFirebaseMessagingService() {

    /**
     * Injected by Hilt; used only inside the request lambdas in onNewToken.
     */
    @Inject
    lateinit var userApiInterface: UserApiInterface

    /**
     * Hold the most recently launched request jobs so onDestroy can cancel any that are still
     * running.
     */
    private var tokenJob: Job? = null
    private var onBoardingJob: Job? = null

    companion object {
        private const val NOICE_NOTIFICATION_CHANNEL = "NOICE_NOTIFICATIONS"
        private const val NOICE_BUSINESS_NOTIFICATION_CHANNEL = "NOICE_BUSINESS_NOTIFICATIONS"
        private const val OPEN_INDEX_ACTION = "OPEN_INDEX_ACTION"
        private const val EVENT_ID = "EVENT_ID"
        private const val ENTITY_ID = "ENTITY_ID"
        private const val ENTITY_TYPE = "ENTITY_TYPE"
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"
        private const val PARENT_ID = "PARENT_ID"
        private const val SOURCE = "source"
        private const val NOTIFICATION = "Push Notification"
    }

    /**
     * Cancels the outstanding token requests and clears the references, so no request outlives the
     * service.
     */
    override fun onDestroy() {
        super.onDestroy()
        onBoardingJob?.cancel()
        tokenJob?.cancel()
        onBoardingJob = null
        tokenJob = null
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Uninstall-tracking pushes are not shown to the user
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) {
            return
        }

        super.onMessageReceived(remoteMessage)

        val checker = MoEPushHelper.getInstance()

        // MoEngage payloads go to its helper and return early, so they get no analytics event or
        // notification from this method.
        if (checker.isFromMoEngagePlatform(remoteMessage.data)) {
            val pushHelper = MoEFireBaseHelper.getInstance()
            pushHelper.passPushPayload(applicationContext, remoteMessage.data)
            return
        }

        // Null for data-only messages, in which case the title, body and image below are all null.
        val notification = remoteMessage.notification
        // The received event and analytics log happen only when this id is present and non-empty;
        // the notification is still built without it.
        val notificationId = remoteMessage.data["notificationId"]
        if (!notificationId.isNullOrEmpty()) {
            EventBus.getDefault().post(EventMessage(null, 179))

            // Only the exact string "true" counts as manual; a missing or other value gives
            // "auto".
            val trigger = if (remoteMessage.data["isManual"] == "true") "manual" else "auto"

            val params = Bundle().apply {
                putString("notificationTrigger", trigger)
                putString("notificationType", remoteMessage.data["type"])
                putString("notificationId", remoteMessage.data["notificationId"])
                putString("entityType", remoteMessage.data["entityType"])
                putString("entityId", remoteMessage.data["entityId"])
                putString("entityTitle", notification?.title)
            }

            AnalyticsLogger.logEvent("notification_received", params)
        }

        // Skip the notification for the livestream that is already the current one
        if (remoteMessage.data["entityType"] == "livestream" && PlaybackState.isPremium() && PlaybackState.getCurrentEntityId() == remoteMessage
                .data["entityId"]
        ) {
            return
        }

        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent = buildNotificationIntent(remoteMessage.data)

        // The counter as request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // cannot overwrite the extras of an earlier notification that is still showing. Android 12
        // and later requires a mutability flag.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            notificationCounter,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Channels exist only from API 26. Creating an existing channel id again is allowed and
        // keeps the user's settings, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOICE_NOTIFICATION_CHANNEL,
                NOICE_BUSINESS_NOTIFICATION_CHANNEL,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // get() blocks until the image loads. Any failure, including a missing image URL, leaves
        // bitmap null and the notification is posted without a large icon.
        val future = Glide.with(this)
            .asBitmap()
            .load(notification?.imageUrl)
            .submit()
        val bitmap = try {
            future.get()
        } catch (e: Exception) {
            null
        }

        // PRIORITY_MAX applies on versions before channels; from API 26 the channel's
        // IMPORTANCE_HIGH governs. Auto-cancel removes the notification when it is tapped.
        val notificationBuilder = NotificationCompat.Builder(this, NOICE_NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_noice_logo_notification)
            .setContentTitle(notification?.title)
            .setContentText(notification?.body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)

        bitmap?.let {
            notificationBuilder.setLargeIcon(it)
        }

        // The post-increment posts under the current value and then advances it. For example,
        // 99999 is used as an id, the counter becomes 100000, and the check resets it to 0.
        notificationManager.notify(notificationCounter++, notificationBuilder.build())
        if (notificationCounter > 99999) {
            notificationCounter = 0
        }
    }

    /**
     * Stores the token locally before the network calls, so it is saved even if they fail.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val appsflyer: AppsFlyerLib = AppsFlyerLib.getInstance()
        appsflyer.updateServerUninstallToken(applicationContext, token)

        val pushHelper = MoEFireBaseHelper.getInstance()
        pushHelper.passPushToken(applicationContext, token)

        PrefUtils.setFcmToken(token)

        // The onboarding flag is updated only for logged-in users. The user-details update below
        // runs in every case and sends whatever auth token preferences hold.
        if (PrefUtils.isLoggedIn()) {
            onBoardingJob = BaseApplication.request(
            {
                userApiInterface.updateOnBoardingFlag(
                    PrefUtils.getAuthToken(), OnBoardingComplete(fcmToken = token)
                )
            },
            callback = null,
        )
        }

        tokenJob = BaseApplication.request(
            {
                val fields = HashMap<String, RequestBody?>()
                // Sent as a multipart text part under the key fcmToken; the null argument leaves
                // the call's other part empty.
                val fcm = token.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                fields["fcmToken"] = fcm
                userApiInterface.updateUserDetails(PrefUtils.getAuthToken(), null, fields)
            },
            callback = null,
        )
        BaseApplication.analytics().setUserProperty("fcmToken", token)
    }

    /**
     * Starts at 0 for each service instance and is read and advanced only in onMessageReceived.
     */
    private var notificationCounter: Int = 0

    /**
     * A deep-link intent is built only when both entityType and entityId keys are present;
     * otherwise the intent carries just the source extra. A missing entitySubType is passed as an
     * empty string to getNotificationEventId.
     */
    private fun buildNotificationIntent(data: Map<String, String>): Intent {
        return if (data.containsKey("entityType") && data.containsKey("entityId")) {
            Intent(this, ClassResolver.resolve(HomeActivity::class.java)).apply {
                action = OPEN_INDEX_ACTION
                putExtra(
                    EVENT_ID, AppUtils.getNotificationEventId(
                        data["entityType"].orEmpty(),
                        data["entitySubType"].orEmpty()
                    )
                )
                putExtra(ENTITY_ID, data["entityId"])
                putExtra(ENTITY_TYPE, data["entityType"])
                putExtra(NOTIFICATION_ID, data["notificationId"])
                // parentId is added only when it is non-empty, so receivers can treat its absence
                // as no parent.
                if (!data["parentId"].isNullOrEmpty()) {
                    putExtra(PARENT_ID, data["parentId"])
                }
                putExtra(SOURCE, NOTIFICATION)
            }
        } else {
            Intent(this, ClassResolver.resolve(HomeActivity::class.java)).apply {
                putExtra(SOURCE, NOTIFICATION)
            }
        }
    }
}
