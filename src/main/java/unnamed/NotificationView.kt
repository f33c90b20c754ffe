/*
 * Renders one in-app notification row and routes taps on it to the matching screen. The view
 * inflates its layout once and caches the child views in a ViewHolder. bindNotification then fills
 * the title, body, image, selection checkbox, read or unread background and time label from a
 * NoiceNotification, and attaches the click handlers. A tap on the row reaches the companion's
 * onNotificationClick, which picks a destination from entityType (and sometimes entitySubType or
 * entityId), mostly by posting an OpenIndexEvent on the default EventBus, and then logs an
 * analytics event. bindNotification depends on init having set ctx and viewHolder, and extraData
 * is read only when the row is tapped.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap
import java.util.TimeZone
import java.util.regex.Pattern
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.onboarding.models.Genre
import org.greenrobot.eventbus.EventBus
import androidx.core.text.HtmlCompat

class NotificationView(context: Context) : FrameLayout(context) {
    /**
     * Assigned in initView. bindNotification uses it for colour lookups, and the companion click
     * handler uses it for Play Store and in-app browser launches.
     */
    private lateinit var ctx: Context

    /**
     * Wraps this view itself, so the child lookups happen once per inflation rather than on every
     * bind.
     */
    lateinit var viewHolder: ViewHolder

    /**
     * Null unless the caller sets it. It is forwarded into most navigation events and read at tap
     * time, so it can be set any time before the user taps.
     */
    var extraData: ExtraData? = null

    init {
        initView(context)
    }

    fun initView(context: Context) {
        this.ctx = context
        // Full width and wrap-content height make the row stretch across its parent list.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating with this as the root puts the layout's children under this FrameLayout, so it
        // must run before the ViewHolder searches for them.
        View.inflate(context, R.layout.notification_view, this)
        viewHolder = ViewHolder(this)
    }

    // Colors @mention words and makes them open the mentioned user's page
    fun setMentionText(descriptionView: TextView?, fullTitle: String?) {
        // A null view, or a null or empty title, skips only the colouring step; the click-matching
        // block below still runs whenever the view is non-null.
        if (descriptionView != null && !TextUtils.isEmpty(fullTitle)) {
            // Splits on single spaces, so "Liked by @ana and @budi" gives the tokens "@ana" and
            // "@budi", which are the only ones that start with "@".
            val title = fullTitle!!.split(" ").toTypedArray()

            var updatedText = fullTitle!!

            for (word in title) {
                if (word.startsWith("@")) {
                    // Wraps the token in a font tag whose yellow matches the colour given to the
                    // click pattern below.
                    updatedText = updatedText.replace(
                        word,
                        "<font color='#FAD810'>$word</font>"
                    )
                }
            }

            // Flag 0 is legacy mode; the font tags become colour spans, and any other HTML already
            // in the title is interpreted as well.
            descriptionView.text = HtmlCompat.fromHtml(updatedText, 0)
        }

        descriptionView?.apply {
            val mentionMatcher = MentionMatcher()
            val patternMatcher =
                mentionMatcher.addPattern(
                    Pattern.compile("\\@(\\w+)"),
                    Color.parseColor("#FAD810"),
                    MentionClickListener()
                )

            patternMatcher.match(this, HashMap())
        }
    }

    /**
     * Callback handed to MentionMatcher; it turns a clicked mention into a request to open that
     * user's page.
     */
    class MentionClickListener : MentionMatcher.MentionCallback {
        override fun onMentionClick(user: String?) {
            val userName = if (user != null) {
                // drop(1) removes the first character, so "@ana" becomes "ana"; a null user stays
                // null and is posted as is.
                user.drop(1)
            } else null

            EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE_WITH_USER_NAME", userName, "Comment"))
        }
    }

    /**
     * Rows can be rebound. Every visibility, check state, background and listener below is set on
     * both branches, so nothing stale from a previous notification stays on the view.
     */
    fun bindNotification(data: NoiceNotification, showSelectOption: Boolean) {
        // A null data object counts as not HTML, which selects the plain title and body fields.
        val isHtml = data.data?.isHtml == true

        if (isHtml) {
            // A missing title becomes "", which setMentionText skips colouring for.
            setMentionText(viewHolder.titleView, data.data?.htmlTitle ?: "")

            val htmlBody = data.data?.htmlBody

            // isNotEmpty() == true is false for both null and "", so either one hides the body.
            if (htmlBody?.isNotEmpty() == true) {
                viewHolder.bodyView.visibility = VISIBLE

                // A new ReadMoreTextView2 is built on each bind, with the same settings as the
                // plain-text branch.
                ReadMoreTextView2.Builder(ctx)
                    .setMaxLines(3, 1)
                    .setAnimateChanges(true)
                    .build().setTrimmedText(viewHolder.bodyView, htmlBody)
            } else {
                viewHolder.bodyView.visibility = GONE
            }
        } else {
            setMentionText(viewHolder.titleView, data.data?.title ?: "")

            val body = data.data?.body

            if (body?.isNotEmpty() == true) {
                viewHolder.bodyView.visibility = VISIBLE

                val readMoreEllipsize = ReadMoreTextView2.Builder(ctx)
                    .setMaxLines(3, 1)
                    .setAnimateChanges(true)
                    .build()

                readMoreEllipsize.setTrimmedText(viewHolder.bodyView, body)
            } else {
                viewHolder.bodyView.visibility = GONE
            }
        }

        // Only these four entity types get the circular image and the profile placeholder; for
        // example "content" gets a non-circular image with ic_thumb_default.
        val isCircle = data.data?.entityType == "user" || data.data?.entityType == "artist" || data.data?.entityType == "post" || data.data?.entityType == "livestream"
        val placeholder =
            if (isCircle) R.drawable.ic_user_profile else R.drawable.ic_thumb_default

        ImageLoader.loadImage(
            viewHolder.imageView,
            data.data?.image,
            isCircle,
            placeholder,
            data.data?.image
        )

        // The checkbox mirrors the model's isSelected only in selection mode; otherwise it is
        // removed from the layout.
        if (showSelectOption) {
            viewHolder.selectCheckBox.visibility = VISIBLE
            viewHolder.selectCheckBox.isChecked = data.isSelected
        } else {
            viewHolder.selectCheckBox.visibility = GONE
        }

        // Only an explicit false counts as unread; a null isRead takes the read colour. The image
        // background is tinted too, so it matches the row.
        if (data.isRead == false) {
            viewHolder.notificationLayout.setBackgroundColor(
                ContextCompat.getColor(
                    ctx,
                    R.color.home_search
                )
            )
            viewHolder.imageView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.home_search))
        } else {
            viewHolder.notificationLayout.setBackgroundColor(
                ContextCompat.getColor(
                    ctx,
                    R.color.black700
                )
            )
            viewHolder.imageView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.black700))
        }

        // Reattached on each bind, so the click toggles the notification that is currently shown.
        viewHolder.selectCheckBox.setOnClickListener { onSelectToggleClick(data, it) }

        val createdAtDate = data.createdAt

        // A null or empty timestamp hides the time label instead of showing a blank one.
        if (!createdAtDate.isNullOrEmpty()) {
            val date = DateFormatter.formatDayMonthYear(createdAtDate)

            // A fixed Jakarta zone matches the "WIB" suffix appended below.
            val timeZone: TimeZone = TimeZone.getTimeZone("Asia/Jakarta")

            // The input must be an ISO timestamp with milliseconds and a literal Z. The output is
            // a 24-hour HH:mm; because Jakarta is UTC+7, 13:05 in the input gives 20:05.
            val formattedTime = DateFormatter.reformatDateInZone(
                createdAtDate,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "HH:mm",
                timeZone
            )

            // Produces "<date> • <HH:mm> WIB". The date part comes from
            // DateFormatter.formatDayMonthYear, not from the Jakarta conversion above.
            val dateLabel = "$date \u2022 $formattedTime WIB"

            viewHolder.notificationTimeView.text = dateLabel

            viewHolder.notificationTimeView.visibility = VISIBLE
        } else {
            viewHolder.notificationTimeView.visibility = GONE
        }

        // Bound last, so the row's listener and the views above refer to the same notification.
        setViewClickListener(data)
    }

    private fun setViewClickListener(notification: NoiceNotification) {
        // Passes this view so the static handler can reach ctx and extraData.
        viewHolder.notificationLayout.setOnClickListener { onNotificationClick(notification, this, it) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image)
        val titleView: TextView = view.findViewById(R.id.title)
        val bodyView: TextView = view.findViewById(R.id.body)
        val notificationTimeView: TextView = view.findViewById(R.id.notificationTime)
        val selectCheckBox: CheckBox = view.findViewById(R.id.selectView)
        val notificationLayout: ConstraintLayout = view.findViewById(R.id.notificationView)
    }

    companion object {
        fun onSelectToggleClick(data: NoiceNotification, view: View?) {
            // Flips the flag on the shared model object in place, then posts an EventMessage
            // carrying the notification id and the code 146 for listeners.
            data.isSelected = !data.isSelected

            EventBus.getDefault().post(EventMessage(data.notificationId, 146))
        }

        /**
         * The entityType checks are tested in order, and the first match decides the destination.
         * A null data object or an unlisted type reaches the final generic OPEN_PAGE branch.
         * Analytics are logged after every branch.
         */
        fun onNotificationClick(
            data: NoiceNotification,
            notificationView: NotificationView,
            view: View?
        ) {
            if (data.data?.entityType == "content") {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_CONTENT_PAGE",
                        data.data?.entityId,
                        "Notification",
                        extraData = notificationView.extraData
                    )
                )
            } else if (data.data?.entityType == "app") {
                // Opens the store listing for this app's own package name; entityId is not used.
                ShareHelper.openPlayStore(
                    notificationView.ctx,
                    notificationView.ctx.packageName
                )
            } else if (data.data?.entityType == "catalog") {
                // Known subtypes get their own screens; any other subtype, null included, opens
                // the generic catalog page.
                when (data.data?.entitySubType) {
                    "radio" -> {
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_RADIO_PAGE",
                                data.data?.entityId,
                                "Notification",
                                extraData = notificationView.extraData
                            )
                        )
                    }

                    "audiobook" -> {
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_AUDIO_BOOK_PAGE",
                                data.data?.entityId,
                                "Notification",
                                extraData = notificationView.extraData
                            )
                        )
                    }

                    "audioseries" -> {
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_AUDIO_SERIES_PAGE",
                                data.data?.entityId,
                                "Notification",
                                extraData = notificationView.extraData
                            )
                        )
                    }

                    else -> {
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_CATALOG_PAGE",
                                data.data?.entityId,
                                "Notification",
                                extraData = notificationView.extraData
                            )
                        )
                    }
                }
            } else if (data.data?.entityType == "user") {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_USER_PAGE",
                        data.data?.entityId,
                        "Notification",
                        extraData = notificationView.extraData
                    )
                )
            } else if (data.data?.entityType == "livestream") {
                // Live streams open through LiveTrigger instead of an OpenIndexEvent.
                LiveTrigger.openLiveDetailPage(
                    data.data?.entityId,
                    null,
                    "Notification",
                    extraData = notificationView.extraData
                )
            } else if (data.data?.entityType == "playlist") {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_PLAY_LIST_PAGE",
                        data.data?.entityId,
                        "Notification",
                        extraData = notificationView.extraData
                    )
                )
            } else if (data.data?.entityType == "link") {
                // The entityId is used as the address to load; a null becomes an empty string.
                InAppBrowserActivity.Companion.start(
                    notificationView.ctx,
                    data.data?.entityId ?: "",
                    ""
                )
            } else if (data.data?.entityType == "genre") {
                // The id is wrapped in a Genre object, and a null id becomes "".
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_GENRE_PAGE",
                        Genre(data.data?.entityId ?: ""),
                        extraData = notificationView.extraData
                    )
                )
            } else if (data.data?.entityType == "post") {
                // A comment opens with the pair (parentId, entityId) and a reply with parentId
                // alone. Any other subtype navigates nowhere, but the click is still logged.
                if (data.data?.entitySubType == "comment") {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_POST_COMMENT",
                            Pair(
                                data.data?.parentId,
                                data.data?.entityId
                            ),
                        )
                    )
                } else if (data.data?.entitySubType == "reply") {
                    EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_POST_REPLY",
                            data.data?.parentId,
                            "Notification",
                        )
                    )
                }
            } else if (data.data?.entityType == "segment") {
                // The segment id, title and subtype are packed into a LihatSemuaEvent for the
                // see-all screen.
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_LIHAT_SEMUA",
                        LihatSemuaEvent(
                            data.data?.entityId,
                            data.data?.title,
                            data.data?.entitySubType,
                            "Notification",
                            source = "Notification"
                        ),
                        extraData = notificationView.extraData
                    )
                )
            } else if (data.data?.entityType == "page") {
                // For pages, entityId names the screen. For example "podcast" opens the verticals
                // screen with "podcast" as its argument, and "topranking" passes entitySubType
                // instead.
                when (data.data?.entityId) {
                    "radio",
                    "podcast",
                    "audiobook",
                    "audioseries" -> EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_VERTICALS_SCREEN",
                            data.data?.entityId,
                            extraData = notificationView.extraData
                        )
                    )

                    "topranking" -> EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_TOP_RANKING",
                            data.data?.entitySubType,
                            extraData = notificationView.extraData
                        )
                    )

                    "trendingepisode" -> EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_TRENDING_EPISODE",
                            extraData = notificationView.extraData
                        )
                    )

                    "livestream" -> LiveTrigger.openViewAll(
                        extraData = notificationView.extraData
                    )

                    else -> EventBus.getDefault().post(
                        OpenIndexEvent(
                            "OPEN_PAGE",
                            Triple(
                                data.data?.entityId,
                                data.data?.entityType,
                                data.data?.entitySubType
                            )
                        )
                    )
                }
            } else {
                // Sends the raw id, type and subtype so a listener can resolve destinations that
                // have no case here.
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_PAGE",
                        Triple(
                            data.data?.entityId,
                            data.data?.entityType,
                            data.data?.entitySubType
                        )
                    )
                )
            }

            // A null isManual counts as "auto".
            val trigger = if (data.data?.isManual == true) {
                "manual"
            } else {
                "auto"
            }

            // Null fields are put into the bundle as null values rather than being left out.
            val bundle = Bundle()
            val source = "in app notif center"
            bundle.putString("Source", source)
            bundle.putString("notificationTrigger", trigger)
            bundle.putString("notificationType", data.data?.type)
            bundle.putString("notificationId", data.notificationId)
            bundle.putString("entityType", data.data?.entityType)
            bundle.putString("entityId", data.data?.entityId)
            bundle.putString("entityTitle", data.data?.title)
            AnalyticsLogger.logEvent("notification_clicked", bundle)
        }
    }

}
