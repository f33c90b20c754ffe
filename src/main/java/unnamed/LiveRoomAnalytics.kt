/*
 * Turns live-room user actions and session milestones into analytics events. Each method builds an
 * Android Bundle of room, host, user or gift fields and hands it to one or more reporting sinks.
 * Most methods call AnalyticsLogger.logEvent with snake_case event names and camelCase keys.
 * Several also call AnalyticsEvents.trackBundleEvent with space-separated names and keys, so one
 * action can yield two differently keyed records. Thin wrappers such as the gift-icon, leaderboard
 * and mic methods delegate to shared builders like trackRoomEvent and logSpeakerEvent, and
 * trackListeningEnded routes to trackRoomEnded or trackRoomLeft.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import io.agora.rtc2.IRtcEngineEventHandler
import noice.app.BaseApplication
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.Participant
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState
import noice.app.modules.live.model.gift.viewstate.GiftViewState
import noice.app.utils.PrefUtils

/**
 * Holds no fields, so one instance can be reused from any screen; each method builds a fresh
 * Bundle per call.
 */
class LiveRoomAnalytics {



    /**
     * Reports the signed-in user from PrefUtils as the speaker, not any participant of the room,
     * so it only fits actions the local user performs. Each missing user field is sent as an empty
     * string.
     */
    fun logSpeakerEvent(eventName: String, room: LiveRoom) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "roomName", room.title ?: "")
        BundleUtils.put(bundle, "roomId", room.id ?: "")
        BundleUtils.put(bundle, "speakerUserId", PrefUtils.instance.currentUser()?.id ?: "")
        BundleUtils.put(bundle, "speakerUsername", PrefUtils.instance.currentUser()?.userName ?: "")
        BundleUtils.put(bundle, "speakerName", PrefUtils.instance.currentUser()?.displayName ?: "")
        AnalyticsLogger.logEvent(eventName, bundle)
    }

    /**
     * One event name per side: isReceiver true gives "gift_icon_clicked_receiver", false gives
     * "gift_icon_clicked_sender". The payload is the common room bundle from trackRoomEvent.
     */
    fun trackGiftIconClick(room: LiveRoom, clientRole: String, isReceiver: Boolean) {
        trackRoomEvent(if (isReceiver) "gift_icon_clicked_receiver" else "gift_icon_clicked_sender", room, clientRole)
    }

    /**
     * Every room field tolerates a null room: title, id and host values fall back to empty
     * strings, so the event is still logged with only the fixed source, vertical and role values
     * filled.
     */
    fun trackCoinBalanceClick(room: LiveRoom?, clientRole: String, coinBalance: String?) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Gift Screen")
        BundleUtils.put(bundle, "roomName", room?.title ?: "")
        BundleUtils.put(bundle, "roomId", room?.id ?: "")
        BundleUtils.put(bundle, "hostUserId", room?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "hostName", room?.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "vertical", "live_room")
        BundleUtils.put(bundle, "userType", clientRole)
        BundleUtils.put(bundle, "coinBalance", coinBalance ?: "")
        AnalyticsLogger.logEvent("coin_balance_clicked", bundle)
    }

    /**
     * The gift fields come from the currently selected item in the view state. A null view state
     * or selection gives an empty name and type and a cost of 0.
     */
    fun trackGiftSelected(room: LiveRoom?, giftViewState: GiftViewState?, clientRole: String, selectionType: String) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Gift Screen")
        BundleUtils.put(bundle, "roomName", room?.title ?: "")
        BundleUtils.put(bundle, "roomId", room?.id ?: "")
        BundleUtils.put(bundle, "hostUserId", room?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "hostName", room?.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "selection_type", selectionType)
        BundleUtils.put(bundle, "vertical", "live_room")
        BundleUtils.put(bundle, "userType", clientRole)
        BundleUtils.put(bundle, "giftName", giftViewState?.selectedItem?.gift?.name ?: "")
        BundleUtils.put(bundle, "giftCost", giftViewState?.selectedItem?.gift?.priceInCoins ?: 0)
        BundleUtils.put(bundle, "giftType", giftViewState?.selectedItem?.gift?.config?.animation?.type ?: "")
        // selectedIndex is zero-based and is shifted to one-based, so index 0 is reported as
        // position 1. A null index passes null to BundleUtils.put rather than a default.
        BundleUtils.put(bundle, "giftPosition", giftViewState?.selectedIndex?.plus(1))
        AnalyticsLogger.logEvent("gift_selected", bundle)
    }

    /**
     * The gift arrives as a single item with its position as a plain index. The default-or-user
     * choice is taken from isDefaultGift rather than from comparing ids.
     */
    fun trackCoinTopUpSnackbarClick(room: LiveRoom?, giftItemViewState: GiftItemViewState?, rechargeText: String?, clientRole: String, coinBalance: String?, position: Int, isDefaultGift: Boolean) {
        // isDefaultGift true yields "default" and false yields "userSelected", the same two values
        // trackGiftSent derives.
        val selectionType = if (isDefaultGift) "default" else "userSelected"
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Gift Screen")
        BundleUtils.put(bundle, "roomName", room?.title ?: "")
        BundleUtils.put(bundle, "roomId", room?.id ?: "")
        BundleUtils.put(bundle, "hostUserId", room?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "hostName", room?.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "vertical", "live_room")
        BundleUtils.put(bundle, "userType", clientRole)
        BundleUtils.put(bundle, "selection_type", selectionType)
        BundleUtils.put(bundle, "coinBalance", coinBalance ?: "")
        BundleUtils.put(bundle, "giftName", giftItemViewState?.gift?.name ?: "")
        BundleUtils.put(bundle, "giftCost", giftItemViewState?.gift?.priceInCoins ?: 0)
        BundleUtils.put(bundle, "giftType", giftItemViewState?.gift?.config?.animation?.type ?: "")
        // rechargeText fills the giftQuantity key unchanged; null becomes an empty string.
        BundleUtils.put(bundle, "giftQuantity", rechargeText ?: "")
        // position is zero-based, so position 3 is sent as 4.
        BundleUtils.put(bundle, "giftPosition", position + 1)
        AnalyticsLogger.logEvent("coin_top_up_snackbar_clicked", bundle)
    }

    fun trackLeaderboardClick(room: LiveRoom, clientRole: String) {
        trackRoomEvent("leaderboard_icon_clicked", room, clientRole)
    }

    /**
     * Picks the ended or left report from the status string, after fixing a missing end time. Only
     * the exact value "ended" takes the ended path; any other status, including an empty one, is
     * reported as the user leaving.
     */
    fun trackListeningEnded(context: Context, room: LiveRoom, endTime: Long, episodeDuration: Long, extraData: ExtraData?, endedStatus: String) {
        var playedFrom = endTime
        // A zero or negative end time is replaced by the server clock, so the duration computed
        // downstream is measured against a real timestamp.
        if (playedFrom <= 0) playedFrom = LiveRoomHelper.instance.getServerTimeMillis()
        if (endedStatus == "ended") {
            trackRoomEnded(context, room, playedFrom, episodeDuration, extraData)
        } else {
            trackRoomLeft(context, room, playedFrom, episodeDuration, extraData)
        }
    }

    /**
     * true logs "mic_turned_on" and false logs "mic_turned_off", both naming the local user as
     * speaker.
     */
    fun trackMicToggle(isMicOn: Boolean, room: LiveRoom) {
        logSpeakerEvent(if (isMicOn) "mic_turned_on" else "mic_turned_off", room)
    }

    /**
     * Sends only to AnalyticsEvents, using space-separated keys. The host fields come from
     * room.host rather than room.roomHost, and all five values fall back to empty strings.
     */
    fun trackRoomFirebaseEvent(context: Context, eventName: String, room: LiveRoom) {
        val bundle = Bundle()
        bundle.putString("live room title", room.title ?: "")
        bundle.putString("live room id", room.id ?: "")
        bundle.putString("live host username", room.host?.userName ?: "")
        bundle.putString("live host user id", room.host?.id ?: "")
        bundle.putString("live schedule", room.scheduledTime ?: "")
        AnalyticsEvents.trackBundleEvent(context, eventName, bundle)
    }

    /**
     * Logs twice: first a snake_case event to AnalyticsLogger with source "Profile_Page", then a
     * spaced event to AnalyticsEvents with source "Profile Page". The application context is used,
     * so the caller needs no context.
     */
    fun trackReminderActivated(currentLiveRoom: LiveRoom?) {
        val applicationContext = BaseApplication.getApplication().applicationContext
        // The host is the first participant whose type is exactly "host". With no such
        // participant, or a null room or list, both host fields are sent empty.
        val firstOrNull =
            currentLiveRoom?.roomParticipants?.firstOrNull { roomParticipant -> roomParticipant.type == "host" }
        val bundle = Bundle()
        bundle.putString("roomName", currentLiveRoom?.title ?: "")
        bundle.putString("roomId", currentLiveRoom?.id ?: "")
        bundle.putString("hostUserId", firstOrNull?.user?.id ?: "")
        bundle.putString("schedule", currentLiveRoom?.scheduledTime ?: "")
        bundle.putString("hostName", firstOrNull?.user?.userName ?: "")
        bundle.putString("source", "Profile_Page")
        AnalyticsLogger.logEvent("live_reminder_activated", bundle)

        val trackedBundle = Bundle()
        trackedBundle.putString("live room title", currentLiveRoom?.title ?: "")
        trackedBundle.putString("live room id", currentLiveRoom?.id ?: "")
        trackedBundle.putString("live host username", firstOrNull?.user?.userName ?: "")
        trackedBundle.putString("live host user id", firstOrNull?.user?.id ?: "")
        trackedBundle.putString("live schedule", currentLiveRoom?.scheduledTime ?: "")
        trackedBundle.putString("source", "Profile Page")
        AnalyticsEvents.trackBundleEvent(
            applicationContext,
            "live reminder activated",
            trackedBundle
        )
    }

    /**
     * Mirror of trackReminderActivated using the "deactivated" event names. The host lookup and
     * both payloads are built the same way, so the two methods stay identical apart from those
     * names.
     */
    fun trackReminderDeactivated(currentLiveRoom: LiveRoom?) {
        val applicationContext = BaseApplication.getApplication().applicationContext
        val firstOrNull =
            currentLiveRoom?.roomParticipants?.firstOrNull { roomParticipant -> roomParticipant.type == "host" }
        val bundle = Bundle()
        bundle.putString("roomName", currentLiveRoom?.title ?: "")
        bundle.putString("roomId", currentLiveRoom?.id ?: "")
        bundle.putString("hostUserId", firstOrNull?.user?.id ?: "")
        bundle.putString("schedule", currentLiveRoom?.scheduledTime ?: "")
        bundle.putString("hostName", firstOrNull?.user?.userName ?: "")
        bundle.putString("source", "Profile_Page")
        AnalyticsLogger.logEvent("live_reminder_deactivated", bundle)

        val trackedBundle = Bundle()
        trackedBundle.putString("live room title", currentLiveRoom?.title ?: "")
        trackedBundle.putString("live room id", currentLiveRoom?.id ?: "")
        trackedBundle.putString("live host username", firstOrNull?.user?.userName ?: "")
        trackedBundle.putString("live host user id", firstOrNull?.user?.id ?: "")
        trackedBundle.putString("live schedule", currentLiveRoom?.scheduledTime ?: "")
        trackedBundle.putString("source", "Profile Page")
        AnalyticsEvents.trackBundleEvent(
            applicationContext,
            "live reminder deactivated",
            trackedBundle
        )
    }

    /**
     * Always logs the comment to AnalyticsLogger, but logs to AnalyticsEvents only when a context
     * is given. A null context silently drops the second record.
     */
    fun trackCommentAdded(context: Context?, currentLiveRoom: LiveRoom?, map: Map<String, Any?>) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "roomName", currentLiveRoom?.title ?: "")
        BundleUtils.put(bundle, "roomId", currentLiveRoom?.id ?: "")
        // isVerified is sent as a Boolean and defaults to false when no user is signed in.
        BundleUtils.put(bundle, "isVerified", PrefUtils.instance.currentUser()?.isVerified ?: false)
        BundleUtils.put(bundle, "hostUserId", currentLiveRoom?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "schedule", currentLiveRoom?.scheduledTime ?: "")
        // map["id"].toString() turns a missing or null id into the text "null", not an empty
        // string. A numeric id such as 42 becomes "42".
        BundleUtils.put(bundle, "commentId", map["id"].toString())
        BundleUtils.put(bundle, "hostName", currentLiveRoom?.roomHost?.user?.userName ?: "")
        AnalyticsLogger.logEvent("live_comment_added", bundle)

        context?.let { AnalyticsEvents.trackBundleEvent(it, "live comment added", Bundle().apply {
            putString("live room title", currentLiveRoom?.title ?: "")
            putString("live room id", currentLiveRoom?.id ?: "")
            putString("live host username", currentLiveRoom?.roomHost?.user?.userName ?: "")
            putString("live host user id", currentLiveRoom?.roomHost?.user?.id ?: "")
            putString("live schedule", currentLiveRoom?.scheduledTime ?: "")
            putString("comment id", map["id"].toString())
        }) }
    }

    /**
     * Copies the CPU and memory figures straight from the Agora RtcStats snapshot without
     * conversion. They are sent alongside the caller's battery level and user id.
     */
    fun trackDeviceResourceUsage(currentLiveRoom: LiveRoom?, currentUserId: String, currentDeviceBatteryLevel: Int, stats: IRtcEngineEventHandler.RtcStats) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "cpuAppUsage", stats.cpuAppUsage)
        BundleUtils.put(bundle, "cpuTotalUsage", stats.cpuTotalUsage)
        BundleUtils.put(bundle, "memoryAppUsageRatio", stats.memoryAppUsageRatio)
        BundleUtils.put(bundle, "memoryTotalUsageRatio", stats.memoryTotalUsageRatio)
        // The battery level is sent as text with a percent sign, so 42 becomes "42%".
        BundleUtils.put(bundle, "batteryPercentage", "$currentDeviceBatteryLevel%")
        // Unlike most fields in this class, a null room passes null for roomId instead of an empty
        // string.
        BundleUtils.put(bundle, "roomId", currentLiveRoom?.id)
        BundleUtils.put(bundle, "userId", currentUserId)
        AnalyticsLogger.logEvent("device_resource_usage", bundle)
    }

    /**
     * Emits two records for one request: first the speaker event naming the local user, then the
     * spaced room event with host details.
     */
    fun trackSpeakerRequestSent(context: Context, room: LiveRoom) {
        logSpeakerEvent("speaker_request_sent", room)
        trackRoomFirebaseEvent(context, "live speaker request sent", room)
    }

    /**
     * The host fields are read from roomHost.user; a null room or host leaves them empty.
     */
    fun trackRoomCancelled(currentLiveRoom: LiveRoom?) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "roomName", currentLiveRoom?.title ?: "")
        BundleUtils.put(bundle, "roomId", currentLiveRoom?.id ?: "")
        BundleUtils.put(bundle, "hostUserId", currentLiveRoom?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "schedule", currentLiveRoom?.scheduledTime ?: "")
        BundleUtils.put(bundle, "hostName", currentLiveRoom?.roomHost?.user?.userName ?: "")
        AnalyticsLogger.logEvent("live_room_cancelled", bundle)
    }

    /**
     * screen_name is fixed, so the only varying value is targetPageId, which is recorded as the
     * previous screen.
     */
    fun trackScreenView(targetPageId: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", "Live_RoomDetail_Page")
        bundle.putString("previousScreen", targetPageId)
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    /**
     * Follows the same two-record pattern as the profile reminder methods. Here the host comes
     * from room.roomHost instead of a participant search, and both source values name the detail
     * page.
     */
    fun trackDetailReminderActivated(currentLiveRoom: LiveRoom?) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "roomName", currentLiveRoom?.title ?: "")
        BundleUtils.put(bundle, "roomId", currentLiveRoom?.id ?: "")
        BundleUtils.put(bundle, "hostUserId", currentLiveRoom?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "schedule", currentLiveRoom?.scheduledTime ?: "")
        BundleUtils.put(bundle, "hostName", currentLiveRoom?.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "source", "Live_Detail_Page")
        AnalyticsLogger.logEvent("live_reminder_activated", bundle)

        val applicationContext = BaseApplication.getApplication().applicationContext
        val trackedBundle = Bundle()
        trackedBundle.putString("live room title", currentLiveRoom?.title ?: "")
        trackedBundle.putString("live room id", currentLiveRoom?.id ?: "")
        trackedBundle.putString(
            "live host username",
            currentLiveRoom?.roomHost?.user?.userName ?: ""
        )
        // This spaced record reads the host id from roomHost itself. The hostUserId key above
        // reads a different field, roomHost.user.id.
        trackedBundle.putString(
            "live host user id",
            currentLiveRoom?.roomHost?.id ?: ""
        )
        trackedBundle.putString("live schedule", currentLiveRoom?.scheduledTime ?: "")
        trackedBundle.putString("source", "Live Detail Page")
        AnalyticsEvents.trackBundleEvent(
            applicationContext,
            "live reminder activated",
            trackedBundle
        )
    }

    /**
     * Mirror of trackDetailReminderActivated using the "deactivated" event names; both payloads
     * are built the same way.
     */
    fun trackDetailReminderDeactivated(currentLiveRoom: LiveRoom?) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "roomName", currentLiveRoom?.title ?: "")
        BundleUtils.put(bundle, "roomId", currentLiveRoom?.id ?: "")
        BundleUtils.put(bundle, "hostUserId", currentLiveRoom?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "schedule", currentLiveRoom?.scheduledTime ?: "")
        BundleUtils.put(bundle, "hostName", currentLiveRoom?.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "source", "Live_Detail_Page")
        AnalyticsLogger.logEvent("live_reminder_deactivated", bundle)

        val applicationContext = BaseApplication.getApplication().applicationContext
        val trackedBundle = Bundle()
        trackedBundle.putString("live room title", currentLiveRoom?.title ?: "")
        trackedBundle.putString("live room id", currentLiveRoom?.id ?: "")
        trackedBundle.putString(
            "live host username",
            currentLiveRoom?.roomHost?.user?.userName ?: ""
        )
        trackedBundle.putString(
            "live host user id",
            currentLiveRoom?.roomHost?.id ?: ""
        )
        trackedBundle.putString("live schedule", currentLiveRoom?.scheduledTime ?: "")
        trackedBundle.putString("source", "Live Detail Page")
        AnalyticsEvents.trackBundleEvent(
            applicationContext,
            "live reminder deactivated",
            trackedBundle
        )
    }

    /**
     * Reports a finished room up to three ways, in this order: a room event to AnalyticsLogger, a
     * spaced "live room listening ended" bundle, and a stop event through trackLiveRoomStop.
     */
    fun trackRoomEnded(context: Context, currentLiveRoom: LiveRoom, endTime: Long, episodeDuration: Long, extraData: ExtraData?) {
        // The logRoomEvent record is skipped entirely when the room has no roomHost. The other two
        // records are still sent.
        currentLiveRoom.roomHost?.let { roomHost ->
            AnalyticsLogger.logRoomEvent("live_room_ended", currentLiveRoom.title ?: "", currentLiveRoom.id ?: "",
                roomHost.user?.userName, roomHost.user?.id, currentLiveRoom.scheduledTime,
                (endTime - episodeDuration) / 1000, data = extraData)
        }

        val bundle = Bundle()
        bundle.putString("vertical", "live room")
        // The difference is in milliseconds and is divided by 1000 with integer truncation. For
        // example, endTime 1,000,065,900 and episodeDuration 1,000,000,000 give 65,900 ms, sent as
        // "65". trackLiveRoomStop below receives the raw milliseconds.
        val duration = endTime - episodeDuration
        bundle.putString("duration played", (duration / 1000).toString())
        bundle.putString("network type", NetworkUtils.getNetworkType(context))
        bundle.putString("live room title", currentLiveRoom.title ?: "")
        bundle.putString("live room id", currentLiveRoom.id ?: "")
        bundle.putString("live host username", currentLiveRoom.roomHost?.user?.userName ?: "")
        bundle.putString("live host user id", currentLiveRoom.roomHost?.user?.id ?: "")
        bundle.putString("live room schedule", currentLiveRoom.scheduledTime ?: "")
        bundle.putString("live stop trigger", "live room ended")
        // Segment fields are added only when extraData exists. A missing segmentPosition is sent
        // as -1, so the value stays an Int.
        extraData?.let {
            bundle.putString("segmentId", it.segmentId ?: "")
            bundle.putString("segmentName", it.segmentName ?: "")
            bundle.putInt("segmentPosition", it.segmentPosition ?: -1)
            bundle.putString("searchTerm", it.searchTerm ?: "")
            bundle.putString("similar catalog", it.similarCatalog ?: "")
        }
        AnalyticsEvents.trackBundleEvent(context, "live room listening ended", bundle)
        // extraData is forwarded to the stop event here, whereas trackRoomLeft calls the same
        // method without it.
        AnalyticsEvents.trackLiveRoomStop(context, "listening ended", duration, currentLiveRoom, extraData)
    }

    /**
     * Sends its records in this order: a screen_view for the player screen, the join event through
     * AnalyticsEvents.trackLiveRoomJoin, the detailed live_room_joined event, then a "live room
     * joined" record keyed in camelCase.
     */
    fun trackRoomJoined(context: Context, room: LiveRoom, extraData: ExtraData?) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "screen_name", "Live_Room_Player")
        BundleUtils.put(bundle, "previousScreen", "Live_RoomDetail_Page")
        AnalyticsLogger.logEvent("screen_view", bundle)

        AnalyticsEvents.trackLiveRoomJoin(context, "listening started", room, extraData)
        val joinedBundle = Bundle()
        BundleUtils.put(joinedBundle, "roomName", room.title ?: "")
        BundleUtils.put(joinedBundle, "roomId", room.id ?: "")
        BundleUtils.put(joinedBundle, "hostUserId", room.roomHost?.user?.id ?: "")
        BundleUtils.put(joinedBundle, "schedule", room.scheduledTime ?: "")
        BundleUtils.put(joinedBundle, "hostName", room.roomHost?.user?.userName ?: "")
        // Only an explicit true maps to "Yes". False, a null flag or missing room data all give
        // "No".
        BundleUtils.put(joinedBundle, "is_virtual_gifting_enabled", if (room.data?.isVirtualGiftsEnabled == true) "Yes" else "No")
        extraData?.let {
            BundleUtils.put(joinedBundle, "segmentId", it.segmentId ?: "")
            BundleUtils.put(joinedBundle, "segmentName", it.segmentName ?: "")
            BundleUtils.put(joinedBundle, "segmentPosition", it.segmentPosition ?: -1)
            BundleUtils.put(joinedBundle, "searchTerm", it.searchTerm ?: "")
            // appState is decided by BasePlayerActivity.isPlayerActive(). Like the segment fields,
            // it is set only when extraData is present.
            BundleUtils.put(joinedBundle, "appState", if (BasePlayerActivity.isPlayerActive()) "background" else "foreground")
        }
        AnalyticsLogger.logEvent("live_room_joined", joinedBundle)

        val trackedBundle = Bundle()
        trackedBundle.putString("roomName", room.title ?: "")
        trackedBundle.putString("roomId", room.id ?: "")
        trackedBundle.putString("hostUserId", room.roomHost?.user?.id ?: "")
        trackedBundle.putString("schedule", room.scheduledTime ?: "")
        trackedBundle.putString("hostName", room.roomHost?.user?.userName ?: "")
        AnalyticsEvents.trackBundleEvent(context, "live room joined", trackedBundle)
    }

    /**
     * Computes the duration and segment fields as trackRoomEnded does, but with the camelCase key
     * durationPlayed and without the host-gated room event.
     */
    fun trackRoomLeft(context: Context, currentLiveRoom: LiveRoom, endTime: Long, episodeDuration: Long, extraData: ExtraData?) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "roomName", currentLiveRoom.title ?: "")
        BundleUtils.put(bundle, "roomId", currentLiveRoom.id ?: "")
        // Uses the same millisecond difference as trackRoomEnded: whole seconds go into the event
        // and raw milliseconds go to trackLiveRoomStop.
        val duration = endTime - episodeDuration
        BundleUtils.put(bundle, "durationPlayed", (duration / 1000).toString())
        BundleUtils.put(bundle, "hostUserId", currentLiveRoom.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "schedule", currentLiveRoom.scheduledTime ?: "")
        BundleUtils.put(bundle, "hostName", currentLiveRoom.roomHost?.user?.userName ?: "")
        extraData?.let {
            BundleUtils.put(bundle, "segmentId", it.segmentId ?: "")
            BundleUtils.put(bundle, "segmentName", it.segmentName ?: "")
            BundleUtils.put(bundle, "segmentPosition", it.segmentPosition ?: -1)
            BundleUtils.put(bundle, "searchTerm", it.searchTerm ?: "")
        }
        AnalyticsLogger.logEvent("live_room_left", bundle)
        // Called without extraData, so any segment context reaches only the live_room_left event.
        AnalyticsEvents.trackLiveRoomStop(context, "listening ended", duration, currentLiveRoom)
    }

    /**
     * clientRole has no default and follows defaulted parameters, so callers that skip the
     * defaults must pass it by name.
     */
    fun trackGiftSent(room: LiveRoom?, giftViewState: GiftViewState?, isDefaultGift: Boolean = false, errorMessage: String? = null, clientRole: String) {
        // "gift_sent" is logged only for a non-default gift with a null or empty error. A default
        // gift, or any error text, gives "send_gift_click".
        val eventName = when {
            isDefaultGift -> "send_gift_click"
            errorMessage.isNullOrEmpty() -> "gift_sent"
            else -> "send_gift_click"
        }
        
        val giftId = giftViewState?.selectedItem?.gift?.giftId
        val defaultGiftId = giftViewState?.defaultItem?.gift?.giftId
        // Compares the ids of the selected and default items. If both are null, as with a null
        // view state, the ids are equal and the type is "default".
        val selectionType = if (giftId == defaultGiftId) "default" else "userSelected"
        
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Live Room")
        BundleUtils.put(bundle, "roomId", room?.id ?: "")
        BundleUtils.put(bundle, "roomName", room?.title ?: "")
        BundleUtils.put(bundle, "hostName", room?.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "hostUserId", room?.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "vertical", "live_room")
        BundleUtils.put(bundle, "selection_type", selectionType)
        BundleUtils.put(bundle, "userType", clientRole)
        BundleUtils.put(bundle, "giftName", giftViewState?.selectedItem?.gift?.name ?: "")
        BundleUtils.put(bundle, "giftCost", giftViewState?.selectedItem?.gift?.priceInCoins ?: 0)
        BundleUtils.put(bundle, "giftType", giftViewState?.selectedItem?.gift?.config?.animation?.type ?: "")
        // sendGiftQuantity is passed unchanged, so a null view state sends null rather than a
        // fallback.
        BundleUtils.put(bundle, "giftQuantity", giftViewState?.sendGiftQuantity)
        // The error key exists only when error text is given, so its absence marks a send without
        // an error.
        if (!errorMessage.isNullOrEmpty()) {
            BundleUtils.put(bundle, "gift_sending_failed_error", errorMessage)
        }
        // The zero-based selectedIndex becomes one-based, so 2 is reported as 3.
        BundleUtils.put(bundle, "giftPosition", giftViewState?.selectedIndex?.plus(1))
        AnalyticsLogger.logEvent(eventName, bundle)
    }

    /**
     * Shared payload for the simple room-screen clicks. Callers supply the event name and the
     * viewer's role, and missing room or host values become empty strings.
     */
    fun trackRoomEvent(eventName: String, room: LiveRoom, clientRole: String) {
        val bundle = Bundle()
        BundleUtils.put(bundle, "source", "Live Room")
        BundleUtils.put(bundle, "roomId", room.id ?: "")
        BundleUtils.put(bundle, "roomName", room.title ?: "")
        BundleUtils.put(bundle, "hostName", room.roomHost?.user?.userName ?: "")
        BundleUtils.put(bundle, "hostUserId", room.roomHost?.user?.id ?: "")
        BundleUtils.put(bundle, "vertical", "live_room")
        BundleUtils.put(bundle, "userType", clientRole)
        AnalyticsLogger.logEvent(eventName, bundle)
    }

    /**
     * Reports through a separate sink. Parameters are added inside apply to the object returned by
     * Analytics.get(), and track is then called on that same object, so all five parameters are in
     * place before "error encountered" is sent.
     */
    fun trackError(
        errorName: String,
        errorCode: String,
        errorMessage: String,
        errorType: String,
        source: String
    ) {
        Analytics.get().apply {
            addParameter("error name", errorName)
            addParameter("error code", errorCode)
            addParameter("error message", errorMessage)
            addParameter("error type", errorType)
            addParameter("source", source)
        }.track("error encountered")
    }

    // RoomEvents inner class
    inner class RoomEvents {
        /**
         * The host fields come from the signed-in user in PrefUtils. Only the room name, id and
         * schedule come from the room, each sent empty when missing.
         */
        fun trackRoomCreated(room: LiveRoom?) {
            val bundle = Bundle()
            BundleUtils.put(bundle, "roomName", room?.title ?: "")
            BundleUtils.put(bundle, "roomId", room?.id ?: "")
            BundleUtils.put(bundle, "hostUserId", PrefUtils.instance.currentUser()?.id ?: "")
            BundleUtils.put(bundle, "schedule", room?.scheduledTime ?: "")
            BundleUtils.put(bundle, "hostName", PrefUtils.instance.currentUser()?.userName ?: "")
            AnalyticsLogger.logEvent("live_room_created", bundle)
        }

        /**
         * Sends one live_speaker_invited event per participant whose type is exactly "speaker", so
         * two speakers send two events. A null room, a null participant list or no speakers sends
         * nothing.
         */
        fun trackSpeakerInvited(room: LiveRoom?) {
            val speakers = room?.roomParticipants?.filter { it.type == "speaker" } ?: emptyList()
            for (speaker in speakers) {
                val bundle = Bundle()
                BundleUtils.put(bundle, "roomName", room?.title ?: "")
                BundleUtils.put(bundle, "roomId", room?.id ?: "")
                BundleUtils.put(bundle, "speakerUserId", speaker.user?.id ?: "")
                BundleUtils.put(bundle, "speakerUsername", speaker.user?.userName ?: "")
                BundleUtils.put(bundle, "speakerName", speaker.user?.displayName ?: "")
                AnalyticsLogger.logEvent("live_speaker_invited", bundle)
            }
        }

        /**
         * Reads the id and names directly from the Participant, using participantUserId rather
         * than a nested user. A null participant logs empty strings.
         */
        fun trackSpeakerCleared(participant: Participant?) {
            val bundle = Bundle()
            BundleUtils.put(bundle, "speakerUserId", participant?.participantUserId ?: "")
            BundleUtils.put(bundle, "speakerUsername", participant?.userName ?: "")
            BundleUtils.put(bundle, "speakerName", participant?.displayName ?: "")
            AnalyticsLogger.logEvent("live_speaker_cleared", bundle)
        }
    }
}
