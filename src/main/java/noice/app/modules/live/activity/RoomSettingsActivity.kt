/*
 * Shows the settings and menu screen for one live room, taken from the intent extra, and picks
 * which actions to offer from the user's role and the room's status. onCreate reads the extras
 * first, then starts collecting LiveTrigger and ServiceCallback events, then runs setupViews.
 * setupViews works out the role, starts status observation, wires every button and finishes with
 * updateUiForRole. That method picks the host, speaker or listener branch, and each branch sets
 * the live or upcoming visibility. liveRoom, role and guestCount are shared by all handlers, and
 * setupViews runs again after a login change. App bar scrolling fades the header and toolbar title
 * through onOffsetChanged.
 */
package noice.app.modules.live.activity

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.android.material.appbar.AppBarLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.utils.PrefUtils
import noice.app.utils.Quadruple

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AnalyticsLogger
import unnamed.AppBottomSheet
import unnamed.AppUtils
import unnamed.ClickListenerWrapper
import unnamed.DateFormatter
import unnamed.ImageLoader
import unnamed.LiveRoomUtils
import unnamed.LiveRoomViewModel
import unnamed.LiveSettingViewModel
import unnamed.NetworkUtils
import unnamed.ReadMoreTextView2
import unnamed.ResourceStatus
import unnamed.RoomSettingsBinding
import unnamed.RoomDialog
import unnamed.SelectionListener
import unnamed.ShareBottomSheetFragment
import unnamed.UpdateDialog
import unnamed.isVideoRoom

/**
 * Implements OnOffsetChangedListener so that the app bar's collapse amount, reported to
 * onOffsetChanged, drives the header and title fades.
 */
class RoomSettingsActivity : RoomSettingsActivityBase(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Inflated in onCreate before any other method touches a view, so every handler assumes it is
     * set.
     */
    lateinit var binding: RoomSettingsBinding
    val liveViewModel: LiveViewModel by viewModels()
    private val settingsViewModel: LiveRoomViewModel by viewModels()
    /**
     * The factory lambda runs only on first access, so viewModelFactory must be assigned before
     * onDemoteClicked first reads this property, or the lateinit read throws.
     */
    private val moderationViewModel: LiveSettingViewModel by viewModels {
        LiveSettingViewModel.provideFactory(viewModelFactory)
    }
    lateinit var viewModelFactory: LiveSettingViewModel.ViewModelFactory
    /**
     * Overwritten by resolveRole; updateUiForRole treats any value other than "host" or "speaker"
     * as a listener.
     */
    var role: String = "listener"
    /**
     * Nullable throughout, so reads use safe calls and a missing room leaves views empty or
     * hidden. The status callback in observeStatusHelper writes to its status field.
     */
    var liveRoom: LiveRoom? = null
    /**
     * Comes from the "guest_count" extra, defaults to 0, and is only forwarded to the participants
     * screen in onRoomTriggerClicked.
     */
    private var guestCount = 0
    /**
     * Together with isTitleVisible, this records the last fade started, so a fade runs only when a
     * threshold is crossed and not on every offset callback. The header starts visible and the
     * title hidden, which matches the zero-length fade-out in setupViews.
     */
    private var isHeaderVisible = true
    private var isTitleVisible = false
    /**
     * Kept so that onDestroy can cancel the scheduled-time countdown.
     */
    private var countDownTimer: CountDownTimer? = null
    private var roomSettingsDialog: RoomDialog? = null
    /**
     * Read by setupViews and by every show*LiveControls method, so it must be assigned before
     * onCreate reaches setupViews.
     */
    lateinit var liveStreamManager: LiveStreamManager

    companion object {}

    /**
     * readIntentExtras must run before setupViews, because the role, texts and visibilities all
     * come from liveRoom. The EventBus registration is matched by the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RoomSettingsBinding.inflate(layoutInflater)
        EventBus.getDefault().register(this)
        setContentView(binding.root)
        readIntentExtras()
        observeLiveTriggers()
        observeServiceEvents()
        setupViews()
    }

    /**
     * Unregisters from EventBus so no login events reach a destroyed activity. It also removes the
     * registration held by settingsViewModel, if any, and cancels the countdown so its onFinish
     * cannot fire later.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        settingsViewModel.registration?.remove()
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Runs on the main thread. It rebuilds the whole screen because the logged-in user, and so the
     * role, may have changed. When the event carries this room's id and "liveJoin", the same pair
     * given to the reminder button's ClickListenerWrapper, the reminder click is replayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(loginChangeEvent: LoginChangeEvent) {
        setupViews()
        if (loginChangeEvent.id == liveRoom?.id && loginChangeEvent.actionName == "liveJoin") {
            binding.reminderButton.performClick()
        }
    }

    /**
     * On API 33 and above the typed getParcelableExtra overload is used, and below it the untyped
     * one. A missing extra leaves liveRoom null.
     */
    private fun readIntentExtras() {
        liveRoom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("intent_live_room_data", LiveRoom::class.java)
        else
            intent.getParcelableExtra("intent_live_room_data")
        guestCount = intent.getIntExtra("guest_count", 0)
    }

    /**
     * resolveRole must come first, because showEdit, showSettings and the trigger view below all
     * test role.
     */
    private fun setupViews() {
        resolveRole()
        observeStatusHelper()

        if (liveRoom?.pinnedComment != null) {
            binding.pinChatButton.setText(getString(R.string.update_pin_chat))
        } else {
            binding.pinChatButton.setText(getString(R.string.add_pin_chat))
        }
        // Registers this activity for app bar offset changes, which drive updateHeaderVisibility
        // and updateTitleVisibility.
        binding.appBarLayout.addOnOffsetChangedListener(this)
        // A zero-length fade-out with fillAfter hides the toolbar title at once, which matches
        // isTitleVisible starting false.
        animateVisibility(binding.toolbarTitle, 0, View.INVISIBLE)
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked(it) }

        binding.shareButton.setOnClickListener { onShareClicked() }
        binding.leaveButton.setOnClickListener { onLeaveClicked() }
        binding.endButton.setOnClickListener { onEndClicked() }
        binding.demoteButton.setOnClickListener { onDemoteClicked() }
        binding.finishButton.setOnClickListener { onFinishRoomClicked() }
        // The wrapper is given the room id and "liveJoin", and onLoginChangedEvent checks for
        // these same values before it re-clicks this button.
        binding.reminderButton.setOnClickListener(
            ClickListenerWrapper(
                { onRemindClicked() },
                liveRoom?.id,
                "liveJoin",
                "live room menu",
                "login-on-live-reminder"
            )
        )
        binding.deleteButton.setOnClickListener { onDeleteClicked() }
        binding.reportButton.setOnClickListener(
            ClickListenerWrapper(
                { onReportClicked() },
                "live room menu"
            )
        )
        binding.guidelinesButton.setOnClickListener { onGuidelinesClicked() }

        // Only a host of a room that has not ended can edit. For example, a host of an upcoming
        // room gets true, so startCountdown runs, and that is also where the edit button's click
        // listener is set.
        val showEdit: Boolean = role == "host" && liveRoom?.status != "ended"
        if (showEdit) {
            startCountdown()
            binding.editButton.isVisible = true
            binding.pinChatButton.isVisible = true
        } else {
            binding.editButton.isVisible = false
            binding.pinChatButton.isVisible = false
        }

        // The settings dialog is offered only to a host of an ended room whose recording is shown.
        val showSettings: Boolean = role == "host" && liveRoom?.status == "ended" && liveRoom?.showRecording == true
        binding.settingsButton.isVisible = showSettings

        // This check overrides the one near the top of setupViews. A pinned comment whose comment
        // field is null therefore ends up with the "add" text.
        if (liveRoom?.pinnedComment?.comment != null) {
            binding.pinChatButton.setText(getString(R.string.update_pin_chat))
        } else {
            binding.pinChatButton.setText(getString(R.string.add_pin_chat))
        }

        binding.pinChatButton.setOnClickListener { onPinChatClicked() }
        binding.settingsButton.setOnClickListener { onSettingsDialogClicked() }

        // This is only the first setting: updateUiForRole below sets the trigger view again for
        // live rooms.
        val showTriggerView = (role == "host" || role == "speaker") && liveStreamManager.isActive()
        binding.roomTriggerView.isVisible = showTriggerView
        binding.roomTriggerView.setOnClickListener { onRoomTriggerClicked() }

        // Runs after the defaults above so its live or upcoming branch decides last. For any other
        // status, such as "ended", no branch runs and the values set above stay.
        updateUiForRole()

        bindHostInfo()
        binding.titleText.text = liveRoom?.title
        val readMore = ReadMoreTextView2.Builder(this)
            .setMaxLines(2, 1)
            .setAnimateChanges(true)
            .build()
        // A null description becomes an empty string before trimming.
        readMore.setTrimmedText(binding.descriptionText, liveRoom?.description.orEmpty())

        binding.paidBadge.isVisible = LiveRoomUtils.isPaidRoom(liveRoom)
        // For an ended room only recordingEndedView can show, and only when showRecording is true.
        // For other statuses recordingView follows showRecording.
        if (liveRoom?.status == "ended") {
            if (liveRoom?.showRecording == true) {
                binding.recordingEndedView.visibility = View.VISIBLE
            } else {
                binding.recordingEndedView.visibility = View.GONE
            }
            binding.recordingView.visibility = View.GONE
        } else {
            if (liveRoom?.showRecording == true) {
                binding.recordingView.visibility = View.VISIBLE
            } else {
                binding.recordingView.visibility = View.GONE
            }
        }
        binding.toolbarTitle.text = liveRoom?.title
        // isVideoRoom is called on the nullable room and picks the icon drawn at the start of the
        // status text.
        val inviteIcon = if (liveRoom.isVideoRoom()) {
            R.drawable.ic_video_filled
        } else {
            R.drawable.ic_headphone_filled
        }
        binding.statusText.setCompoundDrawablesWithIntrinsicBounds(inviteIcon, 0, 0, 0)

    }

    private fun onNavigationClicked(view: View) {
        finish()
    }

    /**
     * Each network-bound handler follows this pattern: with no connection it shows a snackbar and
     * returns before opening any dialog or sending any request.
     */
    private fun onShareClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        showShareDialog()
    }

    private fun onLeaveClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        showLeaveDialog()
    }

    private fun onEndClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        showEndRoomDialog()
    }

    /**
     * Builds a self-demotion for the logged-in user, using an empty id when there is no user. It
     * finishes at once without waiting for the moderation result.
     */
    private fun onDemoteClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        val moderate = Moderation(
            PrefUtils.getUser()?.id.orEmpty(),
            Moderate.DEMOTED.action, demotedBy = "self"
        )
        moderationViewModel.moderate(liveRoom, moderate)
        finish()
    }

    /**
     * Used by listeners. It reports the room as ended through LiveTrigger, with no reason
     * argument, and then closes.
     */
    private fun onFinishRoomClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        LiveTrigger.notifyRoomEnded(liveRoom)
        finish()
    }

    /**
     * Disables the button first to block repeat taps until a view-model callback or
     * setReminderState makes it clickable again. The action is chosen by comparing the current
     * button text with the texts set by setReminderState. If the text matches neither, nothing
     * runs and the button stays unclickable.
     */
    private fun onRemindClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        binding.reminderButton.isClickable = false
        val buttonText: CharSequence = binding.reminderButton.text
        if (buttonText == getString(R.string.remind_me)) {
            setReminder()
        } else if (buttonText == getString(R.string.active_reminder)) {
            cancelReminder()
        }
    }

    private fun onDeleteClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        showDeleteRoomDialog()
    }

    /**
     * Unlike the other actions, this one does no connectivity check. It passes the room id with
     * the fixed entity type "livestream".
     */
    private fun onReportClicked() {
        val intent = Intent(this, ReportActivity::class.java)
        intent.putExtra("ENTITY_ID", liveRoom?.id)
        intent.putExtra("ENTITY_TYPE", "livestream")
        startActivity(intent)
    }

    private fun onGuidelinesClicked() {
        CommunityGuidelinesActivity.start(this)
    }

    private fun onPinChatClicked() {
        PinChatActivity.start(this, liveRoom, role)
    }

    /**
     * The dialog gets the room id, or an empty string, and a callback that finishes this activity.
     * The reference is kept in roomSettingsDialog.
     */
    private fun onSettingsDialogClicked() {
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showSnackbar(this, getString(R.string.this_action_requires_internet))
            return
        }
        roomSettingsDialog = RoomDialog.newInstance(
            liveRoom?.id.orEmpty()
        ) { finish() }
        roomSettingsDialog?.listener = CreateRoomListener(this)
        roomSettingsDialog?.show(supportFragmentManager, RoomDialog::class.java.name)
    }

    /**
     * Sends the room id, title, current role and guestCount, plus the content type, to the
     * participants view, then closes this menu.
     */
    private fun onRoomTriggerClicked() {
        LiveTrigger.openAllParticipants(
            Quadruple(
                liveRoom?.id.orEmpty(),
                liveRoom?.title.orEmpty(),
                role,
                guestCount
            ), liveRoom?.contentType
        )
        finish()
    }

    /**
     * Looks up the logged-in user among the room's participants and uses that entry's type. With
     * no match the user is a listener. Kotlin's == counts two nulls as equal, so with no logged-in
     * user a participant without a user id would match.
     */
    private fun resolveRole() {
        val participant = liveRoom?.roomParticipants?.find { roomParticipant ->
            roomParticipant.user?.id == PrefUtils.getUser()?.id
        }
        role = participant?.type ?: "listener"
    }

    /**
     * A null room id becomes the string "null" here. Of the four callbacks, the first shows the
     * status text and the second stores the raw status on liveRoom without re-running
     * updateUiForRole. The third shows the live views and animations, and the fourth hides them.
     */
    private fun observeStatusHelper() {
        settingsViewModel.observeRoomStatus(
            liveRoom?.id.toString(),
            { statusText ->
                binding.statusText.text = statusText
            },
            { status ->
                liveRoom?.status = status
            },
            {
                binding.liveContainer.isVisible = true
                binding.liveBadge.isVisible = true
                if (liveRoom?.showRecording == true) {
                    // The blink animation on the recording indicator runs only when the recording
                    // is shown, and the fourth callback clears it.
                    val animation = AnimationUtils.loadAnimation(
                        BaseApplication.getAppContext(),
                        R.anim.blink
                    )
                    binding.recordingIndicator.startAnimation(animation)
                }
                val equalizer = AnimatedVectorDrawableCompat.create(this, R.drawable.live_equalizer)
                // Restart the equalizer animation whenever it ends so it keeps looping
                equalizer?.registerAnimationCallback(DrawableStartCallback(this, equalizer))
                binding.equalizerImage.setImageDrawable(equalizer)
                (binding.equalizerImage.drawable as Animatable).start()
            },
            {
                binding.liveContainer.isVisible = false
                binding.liveBadge.isVisible = false
                binding.recordingIndicator.clearAnimation()
            }
        )
    }

    /**
     * The event payload is ignored: any service event just re-applies the role UI. The job belongs
     * to lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun observeServiceEvents(): Job {
        return lifecycleScope.launch {
            ServiceCallback.eventFlow.collect {
                updateUiForRole()
            }
        }
    }

    /**
     * Any LiveTrigger event rebinds the host header and re-applies the role UI.
     */
    private fun observeLiveTriggers(): Job {
        return lifecycleScope.launch {
            LiveTrigger.eventFlow.collect {
                bindHostInfo()
                updateUiForRole()
            }
        }
    }

    /**
     * Called from setupViews and from both event collectors, so it must be safe to repeat. Each
     * branch sets visibilities and keeps no other state.
     */
    internal fun updateUiForRole() {
        when (role) {
            "host" -> updateHostUi()
            "speaker" -> updateSpeakerUi()
            else -> updateListenerUi()
        }
    }

    /**
     * Only "live" and "upcoming" are handled, and other statuses leave the controls as they are.
     * The speaker and listener variants below follow the same shape.
     */
    private fun updateHostUi() {
        if (liveRoom?.status == "live") {
            updateStatusViews("live")
            showHostLiveControls()
        } else if (liveRoom?.status == "upcoming") {
            updateStatusViews("upcoming")
            showUpcomingControls("host")
        }
    }

    private fun updateSpeakerUi() {
        if (liveRoom?.status == "live") {
            updateStatusViews("live")
            showSpeakerLiveControls()
        } else if (liveRoom?.status == "upcoming") {
            updateStatusViews("upcoming")
            showUpcomingControls("speaker")
        }
    }

    private fun updateListenerUi() {
        if (liveRoom?.status == "live") {
            updateStatusViews("live")

            showListenerLiveControls()
        } else if (liveRoom?.status == "upcoming") {
            updateStatusViews("upcoming")
            showUpcomingControls("listener")
        }
    }

    /**
     * For a live room the badge, container and status text are shown. Otherwise the schedule line
     * shows only when scheduledTime is non-empty, formatted from the input pattern with the given
     * output patterns, and the reminder button state is refreshed.
     */
    private fun updateStatusViews(status: String) {
        val isLive = status == "live"

        if (isLive) {
            binding.liveBadge.isVisible = true
            binding.liveContainer.isVisible = true
            binding.statusText.isVisible = true
            binding.scheduleText.isVisible = false
        } else {
            binding.scheduleText.isVisible = true
            if (liveRoom?.scheduledTime.isNullOrEmpty()) {
                binding.scheduleText.isVisible = false
            } else {
                val dateTime = DateFormatter.formatDateWithTodayLabel(
                    liveRoom?.scheduledTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MM , HH:mm",
                    "MM ,"
                )
                binding.scheduleText.text = dateTime
                binding.scheduleText.isVisible = true
            }
            binding.liveBadge.isVisible = false
            binding.liveContainer.isVisible = false

            updateReminderState()
        }
    }

    /**
     * Hosts and speakers get the "active" look but an unclickable button. For listeners the look
     * follows the room's reminderOptIn flag: true gives state 1, and false or null gives state 2.
     */
    private fun updateReminderState() {
        if (role != "listener") {
            setReminderState(1, false)
            return
        }
        val hasReminderOpted = liveRoom?.meta?.reminderOptIn == true
        if (hasReminderOpted) {
            setReminderState(1)
        } else {
            setReminderState(2)
        }
    }

    /**
     * Leave, end, participants and guidelines appear only when liveStreamManager reports this room
     * as its current one. Demote, finish, reminder, delete and report are always hidden for a
     * host.
     */
    private fun showHostLiveControls() {
        val isCurrentRoom = liveStreamManager.isCurrentRoom(liveRoom)
        if (isCurrentRoom) {
            binding.leaveButton.isVisible = true
            binding.endButton.isVisible = true
            binding.roomTriggerView.isVisible = true
            binding.guidelinesButton.isVisible = true
        } else {
            binding.leaveButton.isVisible = false
            binding.endButton.isVisible = false
            binding.guidelinesButton.isVisible = false
            binding.roomTriggerView.isVisible = false
        }
        binding.demoteButton.isVisible = false
        binding.finishButton.isVisible = false
        binding.reminderButton.isVisible = false
        binding.deleteButton.isVisible = false
        binding.reportButton.isVisible = false
    }

    /**
     * Same as the host case, except a speaker in the current room gets demote and report instead
     * of end.
     */
    private fun showSpeakerLiveControls() {
        val isCurrentRoom = liveStreamManager.isCurrentRoom(liveRoom)
        if (isCurrentRoom) {
            binding.leaveButton.isVisible = true
            binding.demoteButton.isVisible = true
            binding.roomTriggerView.isVisible = true
            binding.reportButton.isVisible = true
            binding.guidelinesButton.isVisible = true
        } else {
            binding.leaveButton.isVisible = false
            binding.demoteButton.isVisible = false
            binding.reportButton.isVisible = false
            binding.guidelinesButton.isVisible = false
            binding.roomTriggerView.isVisible = false
        }
        binding.endButton.isVisible = false
        binding.finishButton.isVisible = false
        binding.reminderButton.isVisible = false
        binding.deleteButton.isVisible = false
    }

    /**
     * A listener in the current room gets finish, report and guidelines. hideLiveControls then
     * makes sure leave, end and demote stay hidden.
     */
    private fun showListenerLiveControls() {
        val isCurrentRoom = liveStreamManager.isCurrentRoom(liveRoom)
        if (isCurrentRoom) {
            binding.finishButton.isVisible = true
            binding.reportButton.isVisible = true
            binding.guidelinesButton.isVisible = true
        } else {
            binding.finishButton.isVisible = false
            binding.reportButton.isVisible = false
            binding.guidelinesButton.isVisible = false
        }
        binding.deleteButton.isVisible = false
        binding.reminderButton.isVisible = false
        binding.roomTriggerView.isVisible = false
        hideLiveControls()
    }

    /**
     * The parameter shadows the role field. The reminder is always shown, and its clickability
     * comes from updateReminderState. Delete is shown only to hosts and report only to non-hosts.
     */
    private fun showUpcomingControls(role: String) {
        binding.reminderButton.isVisible = true
        binding.deleteButton.isVisible = role == "host"
        binding.reportButton.isVisible = role != "host"
        binding.guidelinesButton.isVisible = false
        binding.leaveButton.isVisible = false
        hideLiveControls()
    }

    private fun hideLiveControls() {
        binding.leaveButton.isVisible = false
        binding.endButton.isVisible = false
        binding.demoteButton.isVisible = false
    }

    private fun showShareDialog() {
        val fragment = ShareBottomSheetFragment.newInstance(
            liveRoom,
            endTime = null
        )
        fragment.show(supportFragmentManager, "share")
    }

    /**
     * Only hosts and speakers get a dialog, so for a listener this does nothing. Both dialogs act
     * only when the listener reports id 99, then send the same room-ended notice with reason
     * "live_exit_leave_room" and finish. They differ only in the message.
     */
    private fun showLeaveDialog() {
        if (role == "host") {
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(getString(R.string.leave_the_room))
                .setMessage(getString(R.string.you_can_come_back_again_room_ended))
                .setPositiveButtonText(getString(R.string.nggak_jadi))
                .setNegativeButtonText(getString(R.string.yes_confirm))
                .setListener(object : SelectionListener<Boolean> {
                    override fun onItemClicked(item: Boolean, id: Int) {
                        if (id == 99) {
                            LiveTrigger.notifyRoomEnded(liveRoom, "live_exit_leave_room")
                            finish()
                        }
                    }
                })
                .show(supportFragmentManager)
        } else if (role == "speaker") {
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(getString(R.string.leave_the_room))
                .setMessage(getString(R.string.are_you_sure_you_want_to_leave_the_room))
                .setPositiveButtonText(getString(R.string.nggak_jadi))
                .setNegativeButtonText(getString(R.string.yes_confirm))
                .setListener(object : SelectionListener<Boolean> {
                    override fun onItemClicked(item: Boolean, id: Int) {
                        if (id == 99) {
                            LiveTrigger.notifyRoomEnded(liveRoom, "live_exit_leave_room")
                            finish()
                        }
                    }
                })
                .show(supportFragmentManager)
        }
    }


    /**
     * A visibility of View.VISIBLE fades in; any other value fades out. fillAfter keeps
     * the final alpha, but the view's visibility property is never changed, so a faded-out view
     * still takes up its layout space.
     */
    private fun animateVisibility(view: View, duration: Int, visibility: Int) {
        val animation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f)
        } else {
            AlphaAnimation(1f, 0f)
        }
        animation.duration = duration.toLong()
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    /**
     * The title fades in once the bar is at least 60% collapsed and fades out below that. The flag
     * stops the 600 ms animation from restarting on every offset event.
     */
    private fun updateTitleVisibility(percentage: Float) {
        val titleThreshold = 0.6f
        if (percentage >= titleThreshold) {
            if (!isTitleVisible) {
                animateVisibility(
                    binding.toolbarTitle,
                    600,
                    View.VISIBLE
                )
                isTitleVisible = true
            }
        } else {
            if (isTitleVisible) {
                animateVisibility(
                    binding.toolbarTitle,
                    600,
                    View.INVISIBLE
                )
                isTitleVisible = false
            }
        }
    }

    /**
     * The header fades out at 50% collapse, so between 50% and 60% neither the header nor the
     * title is visible.
     */
    private fun updateHeaderVisibility(percentage: Float) {
        val headerChangePoint = 0.5f

        if (percentage >= headerChangePoint) {
            if (isHeaderVisible) {
                animateVisibility(
                    binding.headerLayout,
                    600,
                    View.INVISIBLE
                )
                isHeaderVisible = false
            }
        } else {
            if (!isHeaderVisible) {
                animateVisibility(
                    binding.headerLayout,
                    600,
                    View.VISIBLE
                )
                isHeaderVisible = true
            }
        }
    }

    /**
     * The collapse fraction is the offset's absolute value over the total scroll range. For
     * example, offset -300 with range 500 gives 0.6, which hides the header and shows the title. A
     * null layout uses a range of 1. A range of 0 with offset 0 gives NaN, which fails both
     * threshold tests and so shows the header and hides the title.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val scrollRange = appBarLayout?.totalScrollRange?.toFloat() ?: 1f
        val percentage = abs(verticalOffset) / scrollRange
        updateHeaderVisibility(percentage)
        updateTitleVisibility(percentage)
    }

    /**
     * isUpcoming is a local captured by the edit click lambda, which reads it at click time. It
     * becomes true for a non-empty scheduled time and is reset when the time has passed or when
     * the timer finishes. A null parse result returns before the edit listener is set, so the edit
     * button then has no click handler.
     */
    private fun startCountdown() {
        var isUpcoming = false
        val scheduledTime = liveRoom?.scheduledTime

        if (scheduledTime.isNullOrEmpty()) {
            isUpcoming = false

        } else {
            isUpcoming = true
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            val scheduledDateTime = dateFormat.parse(
                DateFormatter.convertDateFormat(
                    liveRoom?.scheduledTime!!,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            ) ?: return


            val currentDateTime = Calendar.getInstance().time
            val timeDifference = scheduledDateTime.time - currentDateTime.time


            if (timeDifference > 0) {
                // Once the scheduled time is reached the room is no longer a scheduled one
                val countdownTimer = object : CountDownTimer(timeDifference, 1000L) {
                    // Left empty on purpose: only onFinish matters.
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        isUpcoming = false
                    }
                }
                // Stored in the field so that onDestroy can cancel it.
                countDownTimer = countdownTimer
                countdownTimer.start()
            } else {
                isUpcoming = false
            }

        }
        // For example, a configured code of 650 shows UpdateDialog, while 641 or a missing config
        // (read as 0) opens the editor.
        binding.editButton.setOnClickListener { view: View? ->
            val liveStreamUpdateVersionCode =
                PrefUtils.getAppConfig()?.app_update_config?.android?.liveStreamUpdateVersionCode ?: 0
            // Editing needs an app newer than 641 when the config asks for it
            if (641 < liveStreamUpdateVersionCode) {
                UpdateDialog.newInstance().show(supportFragmentManager, "UpdateDialog")
            } else {
                AnalyticsLogger.logSessionEvent("edit_room_clicked")
                // The editor gets the room, edit mode and the current value of isUpcoming as
                // "isSchedule".
                val intent = Intent(this, EditRoomActivity::class.java)
                intent.putExtra("SOURCE_SCREEN", "Live_Room_Menu")
                intent.putExtra("intent_live_room_data", liveRoom)
                intent.putExtra("isEdit", true)
                intent.putExtra("isSchedule", isUpcoming)
                startActivity(intent)
                AnalyticsLogger.logEvent(
                    "screen_view",
                    Bundle().also { bundle ->
                        bundle.putString("screen_name", "Live_Room_Edit")
                        bundle.putString("previousScreen", "Live_Room_Menu")
                    }
                )
            }
        }
    }

    /**
     * The cover image uses the room's cover photo if it is non-empty, otherwise the host's
     * original image, otherwise an empty URL, with a gradient placeholder. The host views are
     * touched only when a host exists, so with none they keep their previous state.
     */
    internal fun bindHostInfo() {
        val roomHost = liveRoom?.roomHost

        // Load background image
        val imageUrl = if (liveRoom?.data?.coverPhotoUrl.isNullOrEmpty())
            roomHost?.user?.originalImage.orEmpty()
        else
            liveRoom?.data?.coverPhotoUrl

        ImageLoader.loadUrlWithPlaceholder(
            url = imageUrl,
            view = binding.coverImage,
            placeholderResource = R.drawable.black_gradient
        )

        roomHost?.let { host ->
            // Load host image
            val userImageUrl = host.user?.originalImage
            ImageLoader.loadUrl(
                imageView = binding.hostImage,
                url = userImageUrl,
                circleCrop = true,
                placeholderResourceId = R.drawable.ic_user_profile,
                placeHolderUrl = null
            )

            // Show "You" if current user is host, otherwise show username
            if (host.user?.id == PrefUtils.getUser()?.id) {
                binding.hostNameText.text = getString(R.string.you)
            } else {
                // Falls back to the literal "host" when the username is null.
                binding.hostNameText.text = "@${host.user?.userName ?: "host"}"
            }

            // Handle visibility for host image and name
            binding.hostNameText.isVisible = true
            binding.hostImage.isVisible = true

            // Handle verified icon
            if (host.user?.isVerified == true) {
                binding.hostNameText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_shield,
                    0,
                    R.drawable.ic_verified_tag,
                    0
                )
            } else {
                binding.hostNameText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_shield,
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * The request runs through loadRoomDetails with three callbacks. The first re-enables the
     * button. The second marks the reminder active and broadcasts true. The third restores "remind
     * me" and broadcasts false. The analytics event is logged right away, before any outcome, with
     * empty strings for missing fields.
     */
    private fun setReminder() {
        liveViewModel.loadRoomDetails(liveRoom?.id,
            {
                binding.reminderButton.isClickable = true
            }, {
                setReminderState(1)
                LiveTrigger.notifyReminderUpdated(liveRoom?.id, true)
            }, {
                setReminderState(2)
                LiveTrigger.notifyReminderUpdated(liveRoom?.id, false)
            })
        AnalyticsLogger.logEvent("live_reminder_activated", Bundle().apply {
            putString(
                "roomName",
                liveRoom?.title.orEmpty()
            )
            putString("roomId", liveRoom?.id.orEmpty())
            putString(
                "hostUserId",
                liveRoom?.roomHost?.user?.id.orEmpty()
            )
            putString("schedule", liveRoom?.scheduledTime.orEmpty())
            putString(
                "hostName",
                liveRoom?.roomHost?.user?.userName.orEmpty()
            )
        })
    }

    /**
     * The button text is the reminder state, since onRemindClicked reads it back. State 1 is the
     * active text with a tick and state 2 is the remind-me text and icon. Any other number changes
     * only clickability.
     */
    fun setReminderState(state: Int, isClickable: Boolean = true) {
        binding.reminderButton.isClickable = isClickable
        when (state) {
            1 -> {
                binding.reminderButton.text = getString(R.string.active_reminder)
                binding.reminderButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_tick_white_16dp, 0, 0, 0
                )
            }

            2 -> {
                binding.reminderButton.text = getString(R.string.remind_me)
                binding.reminderButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_remind_me, 0, 0, 0
                )
            }
        }
    }

    /**
     * Mirrors setReminder, with loadRoomSummary and the second and third callbacks swapped: the
     * second gives state 2 and broadcasts false, and the third gives state 1 and broadcasts true.
     */
    private fun cancelReminder() {
        liveViewModel.loadRoomSummary(liveRoom?.id, {
            binding.reminderButton.isClickable = true
        }, {
            setReminderState(2)
            LiveTrigger.notifyReminderUpdated(liveRoom?.id, false)
        }, {
            setReminderState(1)
            LiveTrigger.notifyReminderUpdated(liveRoom?.id, true)
        })
        AnalyticsLogger.logEvent("live_reminder_deactivated", Bundle().apply {
            putString(
                "roomName",
                liveRoom?.title.orEmpty()
            )
            putString("roomId", liveRoom?.id.orEmpty())
            putString(
                "hostUserId",
                liveRoom?.roomHost?.user?.id.orEmpty()
            )
            putString("schedule", liveRoom?.scheduledTime.orEmpty())
            putString(
                "hostName",
                liveRoom?.roomHost?.user?.userName.orEmpty()
            )
        })
    }

    /**
     * Unlike the other dialogs here, this listener acts on id 88.
     */
    private fun showDeleteRoomDialog() {
        AppBottomSheet.AppBottomSheetBuilder()
            .setTitle(getString(R.string.delete_room_dialog_title))
            .setMessage(getString(R.string.deleted_rooms_cant_be_used))
            .setPositiveButtonText(getString(R.string.delete))
            .setNegativeButtonText(getString(R.string.not))
            .setListener(object : SelectionListener<Boolean> {

                override fun onItemClicked(item: Boolean, id: Int) {
                    if (id == 88) {
                        cancelRoom()
                    }
                }
            }).show(supportFragmentManager)
    }

    /**
     * The analytics event is sent only when both the room and its host exist, and it uses host.id
     * as the host user id. The cancel request goes through startRoom with status "cancelled". Only
     * a SUCCESS result shows the toast, broadcasts the deletion and closes, and any other status
     * leaves the screen open.
     */
    private fun cancelRoom() {
        liveRoom?.let {
            it.roomHost?.let { host ->
                AnalyticsLogger.logRoomEvent(
                    "live_room_deleted",
                    roomName = it.title.orEmpty(),
                    roomId = it.id.orEmpty(),
                    hostName = host.user?.userName,
                    hostUserId = host.id,
                    schedule = it.scheduledTime
                )
            }
        }
        val request = CreateRoomRequest(status = "cancelled")
        liveViewModel.startRoom(liveRoom?.id.orEmpty(), request)
            .observe(this) { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    Toast.makeText(
                        this,
                        getString(R.string.msg_room_cancelled),
                        Toast.LENGTH_SHORT
                    ).show()
                    LiveTrigger.notifyRoomDeleted(liveRoom?.id.orEmpty())
                    finish()
                }
            }

    }

    /**
     * On id 99 it calls endRoom and then finishes immediately, without waiting for the update
     * result.
     */
    private fun showEndRoomDialog() {
        AppBottomSheet.AppBottomSheetBuilder()
            .setTitle(getString(R.string.akhiri_live))
            .setMessage(getString(R.string.all_participants_will_leave_and_room_closed))
            .setPositiveButtonText(getString(R.string.nggak_jadi))
            .setNegativeButtonText(getString(R.string.akhiri))
            .setListener(object : SelectionListener<Boolean> {
                override fun onItemClicked(item: Boolean, id: Int) {
                    if (id == 99) {
                        endRoom()
                        finish()
                    }
                }
            }).show(supportFragmentManager)
    }

    /**
     * Sends status "ended" for the room. The observer is bound to this activity's lifecycle, so
     * the success snackbar and finish run only if the result arrives before the activity is
     * destroyed.
     */
    private fun endRoom() {
        val status: String = "ended"
        val request = CreateRoomRequest(status = status)
        liveViewModel.updateRoomById(request, liveRoom?.id.orEmpty())
            .observe(this) { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    val message = getString(R.string.live_room_ends, liveRoom?.title)
                    AppUtils.showSnackbar(this, message)
                    finish()
                }
            }

    }
}
