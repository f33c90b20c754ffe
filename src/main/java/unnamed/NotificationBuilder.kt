/*
 * Turns a MoEngage push payload into a notification builder and adds the pending intents, image
 * style and auto-dismiss that callers request separately. The text content is parsed once at
 * construction and shared by buildNotification and buildImageNotification. buildNotification first
 * makes sure a usable channel exists, then creates the builder and adds text, icons, colour, a
 * big-text style and action buttons. Wherever the SDK configuration holds -1, the matching step is
 * skipped.
 */
package unnamed

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.moengage.pushbase.internal.MoEPushReceiver
import com.moengage.pushbase.internal.MoEPushWorker
import com.moengage.pushbase.internal.model.TextContent
import org.json.JSONArray
import org.json.JSONObject
import androidx.core.text.HtmlCompat

class NotificationBuilder(
    private val context: Context,
    private val sdkInstance: Rf2,
    private val notificationPayload: xy1
) {

    /**
     * The prefix for every log message this class writes.
     */
    private val tag = "PushBase_8.0.3_NotificationBuilder"

    /**
     * Evaluated during construction, after the constructor properties are set, and every later
     * call reuses the same parsed result.
     */
    private val textContent = buildTextContent()

    /**
     * The clear intent targets MoEPushWorker with the full payload as extras. Its request code is
     * VT.K() or-ed with 0x1f5, while the content intent passes VT.K() unchanged.
     */
    fun setupPendingIntents(builder: ay1.e, actionIntent: Intent) {
        val deleteIntent = Intent(
            context,
            MoEPushWorker::class.java
        )
        deleteIntent.putExtras(notificationPayload.h())
        deleteIntent.action = "ACTION_NOTIFICATION_CLEARED"
        builder.x(VT.E(context, VT.K() or 0x1f5, deleteIntent))

        builder.r(VT.A(context, VT.K(), actionIntent))
    }

    fun buildImageNotification(builder: ay1.e): ay1.e {
        // Without an image in the payload, the builder comes back untouched.
        if (notificationPayload.e() == null) {
            return builder
        }
        var bitmap: Bitmap? = VT.m(notificationPayload.e())
        val sdkInt = Build.VERSION.SDK_INT
        // On API 30 and below the bitmap is passed through sT2.y, and a null result drops the
        // image. Newer versions use the bitmap as fetched.
        if (sdkInt <= Build.VERSION_CODES.R) {
            bitmap = sT2.y(context, bitmap)
            if (bitmap == null) {
                return builder
            }
        }
        val bigPictureStyle = ay1.b().r(bitmap)
        bigPictureStyle.s(textContent.c())
        // From API 24 the second text is always textContent.a(). Below that, textContent.b() is
        // used when it is non-blank, so API 23 with a blank b() still falls back to a().
        if (sdkInt >= Build.VERSION_CODES.N) {
            bigPictureStyle.t(textContent.a())
        } else if (!textContent.b().isBlank()) {
            bigPictureStyle.t(textContent.b())
        } else {
            bigPictureStyle.t(textContent.a())
        }
        builder.M(bigPictureStyle)
        return builder
    }

    fun buildNotification(): ay1.e {
        // Runs first because it may replace the payload's channel id, which the builder
        // constructor reads next.
        ensureDefaultChannel()
        val notificationBuilder = ay1.e(context, notificationPayload.d())
        notificationBuilder.t(textContent.c())
            .s(textContent.a())
        if (!textContent.b().isBlank()) {
            notificationBuilder.N(textContent.b())
        }
        setSmallIcon(notificationBuilder)
        setNotificationLargeIcon(notificationBuilder)
        val notificationColor = sdkInstance.a().h().b().b()
        // A value of -1 in the configuration means no colour is applied.
        if (notificationColor != -1) {
            notificationBuilder.p(context.resources.getColor(notificationColor))
        }
        val bigTextStyle = ay1.c().r(textContent.c())
            .q(textContent.a())
        if (!textContent.b().isBlank()) {
            bigTextStyle.s(textContent.b())
        }
        notificationBuilder.M(bigTextStyle)
        addActionButtonToNotification(notificationBuilder)
        return notificationBuilder
    }

    /**
     * Keeps the payload's channel when sT2.r accepts it; otherwise the payload is switched to
     * moe_default_channel.
     */
    private fun ensureDefaultChannel() {
        if (sT2.r(context, notificationPayload.d())) {
            return
        }
        notificationPayload.j("moe_default_channel")
    }

    private fun setNotificationLargeIcon(builder: ay1.e) {
        // Skipped entirely unless the configuration flag e() is set.
        if (!sdkInstance.a().h().b().e()) {
            return
        }
        try {
            var bitmap: Bitmap? = null
            if (!notificationPayload.b().d().isBlank()) {
                // The payload flag b().j() selects sv.MEMORY, and otherwise sv.NONE, as the policy
                // passed to nM0.
                val cachePolicy = if (notificationPayload.b().j()) {
                    sv.MEMORY
                } else {
                    sv.NONE
                }
                bitmap = nM0(sdkInstance).b(
                    notificationPayload.b().d(), cachePolicy
                )
            }

            // When no bitmap came from the payload, a configured drawable resource is decoded
            // instead; -1 means no resource is configured.
            if (null == bitmap && sdkInstance.a().h().b().a() != -1) {
                bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    sdkInstance.a().h().b().a(), null
                )
            }
            if (null != bitmap) {
                builder.A(bitmap)
            }
        } catch (e: Throwable) {
            sdkInstance.d.d(
                1, e
            ) {
                "$tag setNotificationLargeIcon(): Setting Large Icon Failed."
            }
        }
    }

    private fun setSmallIcon(builder: ay1.e) {
        val notificationIconId = sdkInstance.a().h().b().c()

        if (notificationIconId != -1) {
            builder.K(notificationIconId)
        }
    }

    fun addAutoDismiss(notificationBuilder: ay1.e) {
        // A value of -1 means the payload asks for no auto-dismiss.
        if (notificationPayload.b().a() == -1L)
            return

        sdkInstance.d.d {
            "$tag addAutoDismissIfAny() : Dismiss time: ${notificationPayload.b().a()}"
        }
        // Scaling by 1000 gives milliseconds, so a value of 5 becomes 5000; the alarm below treats
        // the result as a wall-clock time.
        val time = notificationPayload.b().a() * 1000
        // Before API 26 an RTC_WAKEUP alarm fires the auto-dismiss broadcast; the indexing
        // assignment is Kotlin's operator form of AlarmManager.set. From API 26 the builder
        // instead receives the time minus vF2.b().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val intent = VT.C(context, VT.K(), createAutoDismissIntent())
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager[AlarmManager.RTC_WAKEUP, time] = intent
        } else {
            val notificationTime = time - vF2.b()
            notificationBuilder.P(notificationTime)
        }
    }

    private fun createAutoDismissIntent(): Intent {
        // The broadcast carries the campaign id under gcm_campaign_id together with the
        // auto-dismiss action.
        val intent = Intent(context, MoEPushReceiver::class.java)
        intent.putExtra("gcm_campaign_id", notificationPayload.c())
        intent.action = "MOE_ACTION_NOTIFICATION_AUTO_DISMISS"
        return intent
    }

    private fun buildTextContent(): TextContent {
        // HTML parsing applies when either payload flag b().j() or b().c() is set. In that branch,
        // a null or blank summary stays an empty string.
        return if (notificationPayload.b().j() || notificationPayload.b().c()) {
            // 63 is the compact HTML parsing mode
            val title =
                HtmlCompat.fromHtml(
                    notificationPayload.i()
                        .c(), 63
                )
            val message =
                HtmlCompat.fromHtml(
                    notificationPayload.i().a()
                        , 63
                )
            var summary: CharSequence = ""
            if (!notificationPayload.i().b().isNullOrBlank()) {
                summary = HtmlCompat.fromHtml(
                    notificationPayload.i()
                        .b()
                        , 63
                )
            }
            TextContent(title, message, summary)
        } else {
            // Without either flag, the three strings are used as they are.
            val title = notificationPayload.i().c()
            val message = notificationPayload.i().a()
            val summary = notificationPayload.i().b()
            TextContent(title, message, summary)
        }
    }

    private fun addActionButtonToNotification(builder: ay1.e) {
        if (notificationPayload.a().isEmpty()) {
            return
        }
        try {
            sdkInstance.d.d { "$tag addActionButtonToNotification() : Adding action buttons" }
            // Actions whose JSON c is null are skipped. A remindLater action gets its intent from
            // sT2.m, and every other action gets it from sT2.p.
            for (i in 0 until notificationPayload.a().size) {
                val action = notificationPayload.a()[i]
                val actionJson = action.c
                if (actionJson != null) {
                    val intent: Intent
                    // getString throws when the JSON has no name. The catch below then ends the
                    // loop, so the remaining buttons are not added while those already added stay.
                    if ("remindLater" == actionJson.getString("name")) {
                        intent = sT2.m(context, notificationPayload.h())
                    } else {
                        intent = sT2.p(context, notificationPayload.h())
                    }
                    intent.putExtra("moe_action_id", action.b)
                    // The action's JSON is passed as a string after createActionJson wraps it.
                    intent.putExtra("moe_action", createActionJson(actionJson).toString())
                    val pendingIntent = VT.A(context, VT.K(), intent)
                    builder.b(ay1.a(0, action.a, pendingIntent))
                }
            }
        } catch (e: Throwable) {
            sdkInstance.d.d(1, e) { "$tag addActionButtonToNotification() : " }
        }
    }

    /**
     * Wraps a single action in an array under the key actions, so an object holding name x becomes
     * an object whose actions array holds that one object.
     */
    private fun createActionJson(actionJson: JSONObject): JSONObject {
        val actionArray = JSONArray()
        actionArray.put(actionJson)
        return JSONObject().put("actions", actionArray)
    }
}
