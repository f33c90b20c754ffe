/*
 * Collects helpers for a live audio room screen: participant checks, scheduling pickers, tooltip
 * tours, gift and leaderboard dialogs, PubNub token refresh and duration formatting. Pickers and
 * tooltip tours need the context to be, or to unwrap to, an AppCompatActivity, because they show
 * through its supportFragmentManager. Time values come from getServerTimeMillis, which
 * getTimeToken and createPinChat build on. Participant lookups and placeholders are derived from
 * LiveMessage fields, and the singleton holds one shared piece of state, retryCount, used by the
 * token refresh.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.Moderate
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.live.activity.InviteSpeakerActivity
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.PubNubToken
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.campaign.Campaign
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.feature.gift.GiftBottomSheet
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardFragment
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import unnamed.AppUtils.unwrapContextBase

/**
 * Stateless apart from retryCount, so every caller shares the same retry budget for PubNub token
 * requests.
 */
object LiveRoomHelper {
    /** Java-style access (callers write LiveRoomHelper.instance.x). */
    val instance: LiveRoomHelper get() = this


    /** Re-arms the live room's one-time vibration when the app comes back to the front. */
    fun vibrate() = PrefUtils.setVibrated(false)

    /**
     * Counts transport-error retries in refreshPubNubToken; once it reaches 3, onError stops
     * issuing new requests.
     */
    var retryCount = 0

    /**
     * True only when inviteStatus is non-empty and equals "pending" ignoring case, so "PENDING"
     * also counts; a null participant gives false.
     */
    fun isInvitePending(participant: RoomParticipant?): Boolean {
        return !participant?.inviteStatus.isNullOrEmpty() && participant?.inviteStatus.equals("pending", true)
    }

    /**
     * Scans linearly for a participant whose user id matches and whose type is exactly "speaker";
     * a null list gives false.
     */
    fun isSpeaker(userId: String?, participants: List<RoomParticipant>?): Boolean {
        participants?.let {
            for (item in it) {
                if (item.user?.id == userId && item.type == "speaker") return true
            }
        }
        return false
    }

    /**
     * True when the receiver has no "_plain" substring anywhere, so "audio_plain_hd" counts as
     * plain.
     */
    fun String.isNotPlain() = !contains("_plain")

    fun startInviteSpeakerActivity(context: Context, room: LiveRoom, mode: String, source: String) {
        context.startActivity(InviteSpeakerActivity.newIntent(context, room, mode, source))
    }

    /**
     * Opens the participant options dialog once per tag; when it reports a Moderation result,
     * showModerationToast turns it into a snackbar naming the participant.
     */
    fun FragmentManager.showParticipantOptionDialog(
        room: LiveRoom,
        clientRole: String,
        participant: RoomParticipant?,
        view: View?
    ) {
        RoomParticipantDialog.newInstance(room, clientRole, participant) {
            showModerationToast(view, it, participant?.user?.userName)
        }.showDialogIfNotAdded(this, RoomParticipantDialog::class.java.name)
    }

    /**
     * Shows a Material time picker and, on confirm, routes the choice through
     * validateScheduleTime: code 1 passes zero-padded hour and minute to onTime, 2 calls
     * onNextItem, 3 calls onNow.
     */
    fun showTimePicker(
        context: Context,
        date: String,
        @StringRes titleRes: Int,
        hour: Int?,
        minute: Int?,
        onTime: (String, String) -> Unit,
        onNextItem: (() -> Unit)?,
        onNow: (() -> Unit)?
    ) {

        // If the context is not an AppCompatActivity, the cast yields null and nothing is shown.
        val manager = (context as? AppCompatActivity)?.supportFragmentManager
        manager?.let {
            val calender = Calendar.getInstance()
            // Missing hour or minute falls back to the current device clock, so the picker opens
            // at the present time.
            val startHour = hour ?: calender.get(Calendar.HOUR_OF_DAY)
            val startMinute = minute ?: calender.get(Calendar.MINUTE)

            val picker = MaterialTimePicker.Builder()
                .setTitleText(context.getString(titleRes))
                .setHour(startHour)
                .setTheme(R.style.ThemeOverlay_App_TimePicker)
                .setMinute(startMinute)
                .build()
            picker.show(manager, MaterialTimePicker::class.java.name)

            // The listener reads hour and minute from the picker at click time, after the user has
            // confirmed.
            picker.addOnPositiveButtonClickListener {
                val selectedHour = picker.hour
                val selectedMinute = picker.minute
                when (
                    validateScheduleTime(
                        date,
                        selectedHour,
                        selectedMinute
                    )
                ) {
                    1 -> { // return success
                        // Pads single digits, so 7 and 5 become "07" and "05"; 14 stays "14".
                        onTime.invoke(
                            if (selectedHour < 10) "0$selectedHour" else "$selectedHour",
                            if (selectedMinute < 10) "0$selectedMinute" else "$selectedMinute"
                        )
                    }
                    2 -> { // time is not in the future
                        onNextItem?.invoke()
                    }
                    3 -> { // no date selected
                        onNow?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Shows a date picker that blocks days before today through DateValidatorPointForward.now();
     * the confirmed selection reaches onDateSelected as milliseconds.
     */
    fun showDatePicker(
        context: Context,
        @StringRes titleRes: Int,
        initialDate: Long?,
        onDateSelected: (Long) -> Unit
    ) {

        val manager = (context as? AppCompatActivity)?.supportFragmentManager
        manager?.let {

            // The second setSelection overrides the first, so the picker opens on initialDate and
            // not on today.
            val picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(context.getString(titleRes))
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .setTheme(R.style.ThemeOverlay_App_DatePicker)
                .setSelection(initialDate)
                .setCalendarConstraints(
                    CalendarConstraints.Builder()
                        .setValidator(DateValidatorPointForward.now())
                        .build()
                ).build()
            picker.show(manager, MaterialTimePicker::class.java.name)

            with(picker) {
                addOnPositiveButtonClickListener { onDateSelected.invoke(it) }
            }
        }
    }

    /**
     * Maps a moderation status to one of three localized messages; any other status, or a null
     * moderation, shows nothing.
     */
    private fun showModerationToast(view: View?, moderation: Moderation?, name: String?) =
        when (moderation?.status) {
            Moderate.KICKED.action -> {
                // Falls back to an empty string when the view or its context is null.
                AppUtils.showSnackbarAtTop(view, view?.context?.getString(R.string.user_kicked_toast, name) ?: "")
            }
            Moderate.BLOCKED.action -> {
                AppUtils.showSnackbarAtTop(view, view?.context?.getString(R.string.user_blocked_toast, name) ?: "")
            }
            Moderate.RESTRICTED.action -> {
                AppUtils.showSnackbarAtTop(view, view?.context?.getString(R.string.user_restricted_toast, name) ?: "")
            }
            else -> Unit
        }

    /**
     * A null creatorId is passed on as an empty string.
     */
    fun showLeaderBoardDialog(creatorId: String?, isHostAdmin: Boolean, fragmentManager: FragmentManager) {
        val fragment = LeaderboardFragment.newInstance(creatorId.orEmpty(), isHostAdmin)
        val tag = LeaderboardFragment::class.java.name
        fragment.showDialogIfNotAdded(fragmentManager, tag)
    }

    /**
     * Builds a tooltip tour over the profile container and filter button, skipping whichever is
     * null, and starts it only when at least one exists.
     */
    fun showLiveHomeTooltips(
        context: Context,
        profileContainer: View?,
        filterBtn: View?,
        onComplete: (() -> Unit)?
    ) {
        val tutorialList: ArrayList<TooltipData> = ArrayList()
        // Declared before assignment so the listener built inside the chain can refer to the
        // finished fragment and dismiss it.
        var fragment: TooltipDialogFragment? = null
        fragment =
            TooltipBuilder()
                .setListener(object : SelectionListener<Boolean> {
                    override fun onItemClicked(isSelected: Boolean, flag: Int) {
                        // Flag 88 completes only when isSelected is true, 77 always completes, and
                        // 99 dismisses the tour before completing; other flags are ignored.
                        when (flag) {
                            88 -> {
                                if (isSelected) {
                                    onComplete?.invoke()
                                }
                            }
                            77 -> {
                                onComplete?.invoke()
                            }
                            99 -> {
                                fragment?.dismiss()
                                onComplete?.invoke()
                            }
                        }
                    }
                })
                .setNextText(context.getString(R.string.selanjutnya))
                .setSkipText(context.getString(R.string.skip_eng))
                .setColor(R.color.black70)
                .setShowNext(true)
                .setShowSkip(true)
                .build()

        if (profileContainer != null) {
            tutorialList.add(
                TooltipData(
                    profileContainer,
                    title = context.getString(R.string.live_home_tooltip_title),
                    description = context.getString(R.string.live_home_tooltip_description),
                    gravity = Gravity.BOTTOM or Gravity.END
                )
            )
        }

        if (filterBtn != null) {
            tutorialList.add(
                TooltipData(
                    filterBtn,
                    title = context.getString(R.string.filter_live),
                    description = context.getString(R.string.filter_tooltip_description),
                    gravity = Gravity.BOTTOM or Gravity.END
                )
            )
        }

        // Both unwrapContextBase casts throw ClassCastException if the base context is not an
        // AppCompatActivity.
        if (filterBtn != null || profileContainer != null) {
            fragment.startTutorial(
                context.unwrapContextBase() as AppCompatActivity,
                (context.unwrapContextBase() as AppCompatActivity).supportFragmentManager,
                tutorialList
            )
        }
    }

    /**
     * Runs the in-room share tooltip tour once per install, gated by a preference flag, then hands
     * the created fragment to onTooltipFragmentCreated.
     */
    fun showLiveShareTooltips(
        context: Context,
        filterBtn: View?,
        viewShare: View,
        viewGift: View,
        viewHeart: View,
        clientRole: String,
        isGiftEnable: Boolean,
        isEmotionEnable: Boolean,
        onComplete: (() -> Unit)?,
        onTooltipFragmentCreated: ((TooltipDialogFragment?) -> Unit)?
    ) {
        if (!PrefUtils.isLiveShareTooltipShown()) {
            // The flag is saved before the tour is built, so a failure later in this method still
            // stops the tour from running again.
            PrefUtils.setLiveShareTooltipShown(true)

            val tutorialList: ArrayList<TooltipData> = ArrayList()
            var fragment: TooltipDialogFragment? = null
            fragment =
                TooltipBuilder()
                    .setListener(object : SelectionListener<Boolean> {
                        override fun onItemClicked(isSelected: Boolean, flag: Int) {
                            when (flag) {
                                88 -> {
                                    if (isSelected) {
                                        onComplete?.invoke()
                                    }
                                }
                                77 -> {
                                    onComplete?.invoke()
                                }
                                99 -> {
                                    fragment?.dismiss()
                                    onComplete?.invoke()
                                }
                            }
                        }
                    })
                    .setNextText(context.getString(R.string.selanjutnya))
                    .setSkipText(context.getString(R.string.skip_eng))
                    .setColor(R.color.black70)
                    .setShowNext(true)
                    .setShowSkip(true)
                    .build()

            // The share step is always first; its button says "next" when a gift or emotion step
            // follows, otherwise "done". With gift on and emotion off, share reads "next" and gift
            // reads "done".
            tutorialList.add(
                TooltipData(
                    layout = viewShare,
                    description = context.getString(R.string.tooltip_title_live_share),
                    contentPosition = ContentPosition.TOP,
                    background = ContextCompat.getColor(context, android.R.color.transparent),
                    endText = context.getString(if (isGiftEnable || isEmotionEnable) R.string.selanjutnya else R.string.done),
                    gravity = Gravity.BOTTOM or Gravity.END
                )
            )

            // Hosts see the mic tooltip and everyone else sees the raise-hand one; this step sets
            // no endText.
            if (filterBtn != null) {
                tutorialList.add(
                    TooltipData(
                        layout = filterBtn,
                        description = context.getString(
                            if (clientRole == "host") {
                                R.string.tooltip_title_mic
                            } else {
                                R.string.tooltip_title_rais_hand
                            }
                        ),
                        contentPosition = ContentPosition.TOP,
                        background = ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        ),
                        gravity = Gravity.BOTTOM or Gravity.END
                    )
                )
            }

            // Steps are appended in fixed order (share, filter, gift, emotion), which fixes the
            // order of the tour.
            if (isGiftEnable) {
                tutorialList.add(
                    TooltipData(
                        layout = viewGift,
                        description = context.getString(if (clientRole == "host") R.string.tooltip_title_live_gift_host else R.string.tooltip_title_live_gift),
                        contentPosition = ContentPosition.TOP,
                        background = ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        ),
                        endText = context.getString(if (isEmotionEnable) R.string.selanjutnya else R.string.done),
                        gravity = Gravity.BOTTOM or Gravity.END
                    )
                )
            }

            // The emotion step is always last when present, so its button always reads "done".
            if (isEmotionEnable) {
                tutorialList.add(
                    TooltipData(
                        layout = viewHeart,
                        description = context.getString(if (clientRole == "host") R.string.tooltip_title_live_emotion_host else R.string.tooltip_title_live_emotion),
                        contentPosition = ContentPosition.TOP,
                        background = ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        ),
                        endText = context.getString(R.string.done),
                        gravity = Gravity.BOTTOM or Gravity.END
                    )
                )
            }

            fragment.startTutorial(
                context.unwrapContextBase() as AppCompatActivity,
                (context.unwrapContextBase() as AppCompatActivity).supportFragmentManager,
                tutorialList
            )

            onTooltipFragmentCreated?.invoke(fragment)
        }
    }

    // Returns 1 if the time lies in the future, 2 if not (or unparsable), 3 if no date is given
    fun validateScheduleTime(selectedDate: String, tHour: Int, tMin: Int): Int {
        // An empty date returns 3 at once, before any parsing.
        if (selectedDate.isEmpty()) {
            return 3
        }
        try {
            val cal = Date()
            // Locale.ROOT keeps digit parsing independent of the device language; the date is read
            // in the device's default time zone.
            var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
            // Hour and minute are not padded, so 9:05 becomes "9:5:00"; SimpleDateFormat's default
            // lenient parsing still reads it.
            val fullDateTime = "$selectedDate $tHour:$tMin:00"
            // Compares against the raw device clock (Date()), not getServerTimeMillis.
            sdf.parse(fullDateTime)?.let {
                return if (it.after(cal)) 1 else 2
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        // Reached on a parse exception or a null parse result, so unreadable input counts as "not
        // in the future".
        return 2
    }

    /**
     * Asks the auth endpoint for a new PubNub token unless a stored token still has at least a day
     * left, then installs it on the shared PubNub client.
     */
    fun refreshPubNubToken(onComplete: (() -> Unit)? = null, forceRefresh: Boolean = false) {
        // Skips only when not forced, a token exists and expiresOn (seconds) minus server seconds
        // is at least 86400. A token expiring in 25 hours is kept; one expiring in 23 hours, or
        // with a null expiresOn (read as 0), is refreshed.
        if (!forceRefresh
            && PrefUtils.getPubNubToken() != null
            && (PrefUtils.getPubNubToken()?.expiresOn
                ?: 0) - getServerTimeMillis() / 1000 >= 24 * 3600
        ) return
        BaseApplication.runWithCallback({
            val map: HashMap<String, String> = HashMap()
            map["source"] = "pubnub"
            map["page"] = "home"
            AuthRepository.requestToken(map)
        }, object : ApiCallback<BaseModel<*>> {
            override fun onSuccess(data: BaseModel<*>, isFromCache: Boolean) {
                // Stores the payload as the token first, then reads it back from preferences, so
                // the client gets what was saved.
                PrefUtils.setPubNubToken(data.data as PubNubToken?)
                PubNubController.pubNub?.setToken(PrefUtils.getPubNubToken()?.accessToken)
                onComplete?.invoke()
            }

            // API-level failures neither retry nor call onComplete.
            override fun onFailure(e: ApiError) {
            }

            // Transport errors retry with forceRefresh at its default false, so a retry ends early
            // if a valid token is already stored by then.
            override fun onError(e: Throwable) {
                if (retryCount < 3) {
                    retryCount++
                    refreshPubNubToken(onComplete)
                }
            }
        })
    }

    /**
     * Multiplies server milliseconds by 10,000, so 1,000 ms becomes 10,000,000 units.
     */
    fun getTimeToken() = getServerTimeMillis() * 10000

    /** The current PubNub timetoken (server time in 100 ns units). */
    fun currentTimetoken(): Long = getTimeToken()

    /** A fresh id for the local user's Agora stream: a random positive 31-bit uid. */
    fun newAgoraId(): Long = (1L..Int.MAX_VALUE.toLong()).random()


    /**
     * Adds PlaybackState.elapsedMs to the device clock; every timetoken and token-expiry check
     * here depends on this value.
     */
    fun getServerTimeMillis(): Long {
        return System.currentTimeMillis() + PlaybackState.elapsedMs
    }

    /**
     * Builds a pinned chat entry authored by the current user with the role "host"; empty text
     * yields null and no entry.
     */
    fun createPinChat(pinText: String): PinChat? {
        if (pinText.isEmpty()) return null

        val liveMessage = LiveMessage()
        liveMessage.apply {
            // Each pin gets a freshly generated id from AppUtils.generateDeviceId.
            id = AppUtils.generateDeviceId()
            userId = PrefUtils.getUser()?.id
            name = PrefUtils.getUser()?.displayName
            userName = PrefUtils.getUser()?.userName
            userImage = PrefUtils.getUser()?.smallImage
            parentId = ""
            agoraUid = 0L
            sessionId = PrefUtils.sessionId
            role = "host"
            isVerified = PrefUtils.getUser()?.isVerified
            isCreator = PrefUtils.getUser()?.creatorProfile?.isActive
            isActive = true
            mentions = hashMapOf()
            type = "pinned"
            gift = LiveMessage.GiftContent(null, null, null, 0)
            actions = arrayListOf()
            // Stamped with the server-adjusted timetoken, so pins sort with other messages by the
            // same clock.
            timetoken = getTimeToken()
            chatText = pinText
        }

        return PinChat(liveMessage)
    }

    /**
     * Exactly zero maps to the localized "non active" text; any other value, negatives included,
     * goes to AppUtils.formatTimeString.
     */
    fun formatTimeLeft(milliseconds: Long): String {
        return if (milliseconds == 0L) {
            BaseApplication.appContext().getString(R.string.non_active)
        } else {
            AppUtils.formatTimeString(milliseconds)
        }
    }

    /**
     * Splits seconds into 30-day months, days, hours, minutes and seconds, shows the three largest
     * non-zero units and pads each to two digits. For 3,000,000 s: 34 days gives month 1 and days
     * 4, then 17 hours, so the result is "01 Bulan : 04 Hari : 17 Jam".
     */
    fun formatLongDuration(seconds: Long): String {
        val month = TimeUnit.SECONDS.toDays(seconds).toInt() / 30
        val days = TimeUnit.SECONDS.toDays(seconds).toInt() - (month * 30)
        // Each unit is the total in that unit minus the whole larger units, which leaves the
        // remainder in range; hours is 0 to 23.
        val hours = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.SECONDS.toDays(seconds) * 24
        val minutes = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.SECONDS.toHours(seconds) * 60
        val second = TimeUnit.SECONDS.toSeconds(seconds) -
                TimeUnit.SECONDS.toMinutes(seconds) * 60
        val M = if (month < 10) "0$month" else "$month";
        val D = if (days < 10) "0$days" else "$days";
        val H = if (hours < 10) "0$hours" else "$hours";
        val Min = if (minutes < 10) "0$minutes" else "$minutes";
        val S = if (second < 10) "0$second" else "$second";

        return if (month > 0)
            "$M Bulan : $D Hari : $H Jam"
        else if (days > 0)
            "$D Hari : $H Jam : $Min Menit"
        else
            "$H Jam : $Min Menit : $S Detik"
    }

    /**
     * Like formatLongDuration without months. For 90,061 s the result is "01 Hari : 01 Jam : 01
     * Menit"; for 3,725 s it is "01 Jam : 02 Menit : 05 Detik". Days can exceed 99 and then print
     * unpadded.
     */
    fun formatDuration(seconds: Long): String {
        val days = TimeUnit.SECONDS.toDays(seconds).toInt();
        val hours = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.SECONDS.toDays(seconds) * 24
        val minutes = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.SECONDS.toHours(seconds) * 60
        val second = TimeUnit.SECONDS.toSeconds(seconds) -
                TimeUnit.SECONDS.toMinutes(seconds) * 60
        val D = if (days < 10) "0$days" else "$days";
        val H = if (hours < 10) "0$hours" else "$hours";
        val Min = if (minutes < 10) "0$minutes" else "$minutes";
        val S = if (second < 10) "0$second" else "$second";

        return if (days > 0)
            "$D Hari : $H Jam : $Min Menit"
        else
            "$H Jam : $Min Menit : $S Detik"
    }

    /**
     * A linked map keeps insertion order, so the "gift" tab always comes first and "campaign"
     * follows only when the room has campaigns.
     */
    fun buildGiftTabs(room: LiveRoom?): LinkedHashMap<String, String> {
        val tabs = linkedMapOf<String, String>()
        tabs["gift"] = "Semua"
        if (!room?.campaigns.isNullOrEmpty()) {
            tabs["campaign"] = "Misi"
        }
        return tabs
    }

    fun showGiftDialog(
        context: Context?,
        creatorId: String?,
        type: String = "gift",
        tabs: LinkedHashMap<String, String>,
        fragmentManager: FragmentManager
    ) {
        // creatorId is passed through as clientRole, defaulting to "listener" when null;
        // quantities come from a string array, or an empty list when context is null.
        GiftBottomSheet.newInstance(
            clientRole = creatorId ?: "listener",
            listSendQuantities = context?.resources?.getStringArray(R.array.gift_quantities_list)
                ?.toCollection(ArrayList()) ?: arrayListOf(),
            type = type,
            tabs = tabs
        ).showDialogIfNotAdded(fragmentManager, GiftBottomSheet::class.java.name)
    }

    fun triggerRoomPage(room: LiveRoom, clientRole: String, targetPageId: String) {
        LiveTrigger.openManageParticipantsPage(room, clientRole, targetPageId)
    }

    fun triggerUserPage(userId: String?, targetPageId: String) {
        LiveTrigger.openUserPage(userId, targetPageId)
    }

    /**
     * The dialog's campaign callback is forwarded unchanged to onNavigateCampaignGifts.
     */
    fun showCampaignInfoDialog(
        room: LiveRoom?,
        tabs: ArrayList<Campaign>?,
        fragmentManager: FragmentManager,
        onNavigateCampaignGifts: (campaign: Campaign?) -> Unit
    ) {
        val fragment = CampaignInfoBottomSheet.newInstance(room, tabs) { onNavigateCampaignGifts.invoke(it) }
        val tag = CampaignInfoBottomSheet::class.java.name
        fragment.showDialogIfNotAdded(fragmentManager, tag)
    }

    /** A user absent from the participant list: "host" for the room's creator, else "listener" (getRoomRole's default). */
    private fun LiveRoom.resolveParticipantType(userId: String?): String =
        if (userId != null && (userId == this.userId || userId == host?.id)) "host" else "listener"

    /**
     * Returns the room's existing participant matching the message's userId, or else a new muted
     * placeholder built from the message fields.
     */
    fun findOrCreateParticipant(room: LiveRoom?, message: LiveMessage?): RoomParticipant? {
        // The lookup goes through RoomParticipant equality against this probe, which carries only
        // a userId.
        val participant = RoomParticipant(userId = message?.userId)
        return when {
            // indexOf runs only after contains succeeds, so the 0 fallback applies only if
            // roomParticipants becomes null in between.
            room != null && room.roomParticipants?.contains(participant) == true -> {
                room.roomParticipants?.get(
                    room.roomParticipants?.indexOf(participant) ?: 0
                )
            }
            else -> {
                // Null when room is null; otherwise "host" for the room owner or host, else
                // "listener".
                val type = room?.resolveParticipantType(message?.userId)
                participant.apply {
                    // Placeholders start muted; the object is returned but not added to
                    // roomParticipants here.
                    isMuted = true
                    agoraUid = message?.agoraUid
                    this.type = type
                    user = User(
                        message?.name,
                        "",
                        "",
                        "",
                        message?.userId,
                        false,
                        message?.userImage,
                        message?.userName,
                        null,
                        null,
                        message?.isVerified,
                        null,
                        null,
                        null,
                        "",
                        message?.isSubscribed,
                        User.CreatorProfile(
                            nPlusBadge = message?.nPlusBadge, isActive = message?.isCreator
                        )
                    )
                    // userId is reset from the constructed user, which carries message?.userId.
                    roomId = room?.id
                    userId = user?.id
                }
            }
        }
    }

    /**
     * Appends an id to the stored list in preferences unless it is already present; returns null
     * for a null id and Unit otherwise.
     */
    fun AddItemToUserDefaults(uniqueItemId: String?): Unit? {
        if (uniqueItemId == null) return null
        // A missing stored list starts as empty, so the first id creates it.
        var storedItems: ArrayList<String>? = PrefUtils.getUniqueItems() ?: arrayListOf()

        // Check if item with the same uniqueItemId already exists
        val exists = storedItems?.any { it == uniqueItemId } ?: false
        // Duplicates are skipped without writing, so preferences are written only when the list
        // grows.
        if (!exists) {
            storedItems?.add(uniqueItemId)
            PrefUtils.setUniqueItems(storedItems)
        }
        return Unit
    }

}
