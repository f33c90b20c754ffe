/*
 * Renders one scheduled live room as a card and lets a listener turn a reminder for it on or off.
 * The constructor inflates the layout, caches its child views in a ViewHolder and gets the
 * activity's LiveViewModel. Then bind fills the card from a LiveRoom and sets the notify button
 * from the room status and the current user's role. A tap on the button checks login, then checks
 * notification permission on newer Android. It then calls activateReminder or deactivateReminder,
 * which ask the view model and, in their callbacks, write the new flag into the room, refresh the
 * icon, broadcast it through LiveTrigger and log analytics.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

class LiveScheduledView(
    context: Context
) : FrameLayout(context) {

    /**
     * Kept from the constructor so the click handler and the reminder callbacks, which run later,
     * can find the login dialog host and pass a context to analytics.
     */
    private lateinit var ctx: Context

    /**
     * Filled in by setupView with the activity-scoped instance, so this card shares one
     * LiveViewModel with everything else in that activity that asks for it; stays null only if
     * setup fails.
     */
    var viewModel: LiveViewModel? = null

    companion object {}

    /**
     * Assigned in setupView during construction, so every public method can use it once the view
     * exists.
     */
    lateinit var viewHolder: ViewHolder
    /**
     * State 1 shows the yellow reminder icon (reminder on), state 2 the plain notification icon
     * (reminder off); any other value leaves the current icon unchanged.
     */
    private fun setBtnState(state: Int) {
        when (state) {
            1 -> {
                viewHolder.notifyButton.setImageResource(R.drawable.ic_remind_yellow_16x16)
            }

            2 -> {
                viewHolder.notifyButton.setImageResource(R.drawable.ic_notification_16x16)
            }
        }
    }

    /**
     * This runs after the viewModel initializer above because Kotlin runs initializers and init
     * blocks in declaration order, so the null default does not overwrite the instance set in
     * setupView.
     */
    init {
        setupView(context)
    }

    /**
     * Bind reminder state from the room meta. Sets icon state and caches boolean.
     */
    fun bindReminderState(room: LiveRoom) {
        // A missing meta or a null flag counts as off: for example, meta == null gives false,
        // reminderEnabled false and icon state 2.
        val reminderOptIn = room.meta?.reminderOptIn == true
        viewHolder.reminderEnabled = reminderOptIn
        setBtnState(if (reminderOptIn) 1 else 2)
    }

    private fun setupView(context: Context) {
        ctx = context
        // The cast throws if the resolved context is not an AppCompatActivity, so this view can
        // only be built inside one.
        val activity = Utils.getActivityContext(ctx) as AppCompatActivity
        viewModel = ViewModelProvider(activity).get(LiveViewModel::class.java)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.live_scheduled_view, this)
        viewHolder = ViewHolder(this)
    }

    fun bind(
        liveRoom: LiveRoom,
        notificationHelper: NotificationPermissionHelper?
    ) {
        // The first participant whose type is "host" is used; with none found, the image gets null
        // URLs and the host name text is set to null.
        val hostParticipant = liveRoom.roomParticipants?.find { it.type == "host" }
        ImageLoader.loadUrl(
            viewHolder.userImage,
            hostParticipant?.user?.smallImage,
            true,
            R.drawable.ic_user_profile,
            hostParticipant?.user?.originalImage
        )

        // Format date
        val formattedDate = DateFormatter.formatDateWithTodayLabel(
            liveRoom.scheduledTime,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "dd MM , HH:mm",
            "MM ,"
        )
        viewHolder.dateText.text = formattedDate

        viewHolder.roomNameText.text = liveRoom.title

        viewHolder.hostNameText.text = hostParticipant?.user?.displayName

        // A null showRecording counts as false and hides the recording badge.
        if (liveRoom.showRecording == true) {
            viewHolder.recordingLayout.visibility = View.VISIBLE
        } else {
            viewHolder.recordingLayout.visibility = View.GONE
        }

// Detect role
        val havRole = liveRoom.roomParticipants?.find { it.user?.id == PrefUtils.getUser()?.id }
        // A user who is not logged in, or who is not among the participants, is treated as
        // "listener".
        var clientRole = havRole?.type ?: "listener"

        // The recording visibility set above is overridden only in the else branch, so "upcoming"
        // and "live" keep it.
        when (liveRoom.status) {
            "upcoming" -> {
                if (clientRole == "host") {
                    // ✅ Host sees the notify btn, not toggleable
                    setBtnState(1)
                    // For hosts the icon is always shown as on, whatever the room meta says.
                    viewHolder.notifyButton.isClickable = false
                } else {
                    // ✅ Listener sees notify toggle
                    bindReminderState(liveRoom)
                    viewHolder.notifyButton.isClickable = true
                }
                viewHolder.notifyButton.visibility = View.VISIBLE

            }

            "live" -> {
                // A live room offers no reminder, so the button is hidden and only the dot blinks.
                viewHolder.notifyButton.visibility = View.GONE
                // Start blinking animation
                val blinkAnim = AnimationUtils.loadAnimation(
                    BaseApplication.tag,
                    R.anim.blink
                )
                viewHolder.dotImage.startAnimation(blinkAnim)

            }

            else -> {
                // Ended or unknown statuses hide both the button and the recording badge, and stop
                // any blink left from an earlier bind of this view.
                viewHolder.notifyButton.visibility = View.GONE
                viewHolder.recordingLayout.visibility = View.GONE
                viewHolder.dotImage.clearAnimation()
            }
        }

        // The listener is replaced on each bind and captures this bind's liveRoom,
        // hostParticipant, notificationHelper and clientRole.
        viewHolder.notifyButton.setOnClickListener {
            // 1. Gate: if not logged in, show login dialog
            if (!PrefUtils.isLoggedIn()) {
                val loginData = ExperimentUtils.getLoginDialogData("login-on-live-reminder")
                Utils.getLoginDialogHost(ctx)?.showLoginDialog(loginDialogData = loginData)
                return@setOnClickListener
            }

            // 2. Toggle the reminder for listeners
            if (clientRole == "listener") {
                // Reads the flag cached by bindReminderState, so the tap reflects the last bound
                // or updated state.
                if (!viewHolder.reminderEnabled) {
                    // Android 13 (API 33) needs the runtime notification permission; without a
                    // helper the reminder is turned on with no check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (notificationHelper != null && !notificationHelper.isGranted) {
                            notificationHelper.requestPermission()
                            // The reminder is not turned on here; after granting, the user must
                            // tap again.
                            return@setOnClickListener
                        }
                        activateReminder(liveRoom, hostParticipant)
                    } else {
                        activateReminder(liveRoom, hostParticipant)
                    }
                } else {
                    deactivateReminder(liveRoom, hostParticipant)
                }
            }
        }
    }



    /**
     * Asks the view model for the room summary; the second callback commits the off state and logs
     * it, the third puts the state back to on.
     */
    fun deactivateReminder(
        liveRoom: LiveRoom,
        hostParticipant: RoomParticipant?
    ) {
        viewModel?.loadRoomSummary(
            liveRoom.id,
            {},
            {
                setReminderOptIn(false, liveRoom, hostParticipant)
                LiveTrigger.notifyReminderUpdated(liveRoom.id, false)
                // Track live_reminder_deactivated
                AnalyticsLogger.logEvent(
                    "live_reminder_deactivated",
                    Bundle().apply {
                        putString("roomName", liveRoom.title ?: "")
                        putString("roomId", liveRoom.id ?: "")
                        // The host is looked up again from the room participants here, not taken
                        // from the hostParticipant argument.
                        putString(
                            "hostUserId",
                            liveRoom.roomParticipants?.find { it.type == "host" }?.user?.id ?: ""
                        )
                        putString("schedule", liveRoom.scheduledTime ?: "")
                        putString(
                            "hostName",
                            liveRoom.roomParticipants?.find { it.type == "host" }?.user?.userName ?: ""
                        )
                        putString("source", "Profile_Page")
                    }
                )
                // Track live reminder deactivated
                AnalyticsEvents.trackBundleEvent(ctx, "live reminder deactivated", Bundle().apply {
                    putString("live room title", liveRoom.title ?: "")
                    putString("live room id", liveRoom.id ?: "")
                    putString(
                        "live host username",
                        liveRoom.roomParticipants?.find { it.type == "host" }?.user?.userName ?: ""
                    )
                    putString(
                        "live host user id",
                        liveRoom.roomParticipants?.find { it.type == "host" }?.user?.id ?: ""
                    )
                    putString("live schedule", liveRoom.scheduledTime ?: "")
                    putString("source", "Profile Page")
                })
            },
            {
                // Revert the reminder state
                setReminderOptIn(true, liveRoom, hostParticipant)
                LiveTrigger.notifyReminderUpdated(liveRoom.id, true)
            }
        )
    }

    /**
     * Writes the flag to both the host user's meta and the room meta, then redraws the icon from
     * the room meta. If liveRoom.meta is null, that write is skipped and the icon reads false,
     * whatever value was passed.
     */
    private fun setReminderOptIn(
        reminderOptIn: Boolean,
        liveRoom: LiveRoom,
        hostParticipant: RoomParticipant?
    ) {
        hostParticipant?.user?.meta?.reminderOptIn = reminderOptIn
        liveRoom.meta?.reminderOptIn = reminderOptIn
        // Refresh button state
        bindReminderState(liveRoom)
    }

    /**
     * Mirror of deactivateReminder through loadRoomDetails: the second callback commits the on
     * state and logs two analytics events with the same data under different key styles; the third
     * reverts to off.
     */
    fun activateReminder(
        liveRoom: LiveRoom,
        hostParticipant: RoomParticipant?
    ) {
        viewModel?.loadRoomDetails(
            liveRoom.id,
            {},
            {
                setReminderOptIn(true, liveRoom, hostParticipant)
                LiveTrigger.notifyReminderUpdated(liveRoom.id, true)
                // Track live_reminder_activated
                AnalyticsLogger.logEvent(
                    "live_reminder_activated",
                    Bundle().apply {
                        putString("roomName", liveRoom.title ?: "")
                        putString("roomId", liveRoom.id ?: "")
                        putString("hostUserId", hostParticipant?.user?.id ?: "")
                        putString("schedule", liveRoom.scheduledTime ?: "")
                        putString("hostName", hostParticipant?.user?.userName ?: "")
                        putString("source", "Profile_Page")
                    }
                )
                // Track live reminder activated
                AnalyticsEvents.trackBundleEvent(ctx, "live reminder activated", Bundle().apply {
                    putString("live room title", liveRoom.title ?: "")
                    putString("live room id", liveRoom.id ?: "")
                    putString("live host username", hostParticipant?.user?.userName ?: "")
                    putString("live host user id", hostParticipant?.user?.id ?: "")
                    putString("live schedule", liveRoom.scheduledTime ?: "")
                    putString("source", "Profile Page")
                })
            },
            {
                // Revert the reminder state
                setReminderOptIn(false, liveRoom, hostParticipant)
                LiveTrigger.notifyReminderUpdated(liveRoom.id, false)
            }
        )
    }

    /**
     * Looks up each child view once from the inflated layout so bind and the callbacks do not
     * repeat findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Cached reminder state that the click handler reads to choose between activating and
         * deactivating; written only by bindReminderState.
         */
        var reminderEnabled: Boolean = false
        val scheduledRoomLayout: ConstraintLayout = view.findViewById(R.id.scheduledRoom)
        val userImage: AppCompatImageView = view.findViewById(R.id.imgUser)
        val dateText: TextView = view.findViewById(R.id.txtDate)
        val recordingLayout: LinearLayout = view.findViewById(R.id.imgRecording)
        val dotImage: ImageView = view.findViewById(R.id.imgDot)
        val roomNameText: TextView = view.findViewById(R.id.roomName)
        val notifyButton: AppCompatImageView = view.findViewById(R.id.notifyMe)
        val hostNameText: TextView = view.findViewById(R.id.hostName)
    }
}
