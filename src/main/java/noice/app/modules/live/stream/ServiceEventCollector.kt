/*
 * Turns each event from the stream service's flow into state updates, queued actions and side
 * effects on a LiveStreamManager. emit forwards to handleEvent, which branches on the event's
 * type. Most branches read the manager's current state, write a changed copy back with setState
 * and queue Actions through onAction, so the manager sees those calls in the order each branch
 * makes them. Coroutine work started here runs on the scope passed in, except for the leave
 * request. The companion's refreshSpeakers clears speaking flags on the room's participant list
 * and can be called from outside the collector.
 */
package noice.app.modules.live.stream

import io.agora.rtc2.Constants
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.common.Session
import unnamed.LiveRoomHelper
import unnamed.LiveRoomHelper2
import unnamed.VideoState as PlaceholderValues
import unnamed.findActivity
import unnamed.orZeroLong

class ServiceEventCollector(
    private val manager: LiveStreamManager,
    private val scope: CoroutineScope
) : FlowCollector<ServiceCallback.Event> {

    /**
     * The flow calls this for each event in turn, so one event's branch finishes before the next
     * event is handled.
     */
    override suspend fun emit(value: ServiceCallback.Event) {
        handleEvent(value)
    }

    private suspend fun handleEvent(event: ServiceCallback.Event) {
        when(event) {
            is ServiceCallback.Event.ClientRoleChanges -> {
                // A role change ends any pending hand raise and hides the speaker-proposal prompt.
                manager.setState(manager.state.value.copy(isHandRaised = false))
                manager.viewState.showSpeakerProposed.set(false)
            }
            is ServiceCallback.Event.ExtraCallBack -> {
                // A null payload drops the event, and a null type becomes 0, which matches no
                // branch.
                event.data?.let { list ->
                    // event type codes reported by the stream service
                    when(event.type ?: 0) {
                        // Passes the payload, wrapped in a one-element array, to the volume
                        // handler together with the local agoraId and three callbacks built on the
                        // manager.
                        8 -> {
                            LiveRoomHelper2.instance.handleAudioVolumeUpdate(
                                arrayOf(list),
                                manager.state.value.agoraId,
                                SilentModerationRefresh(manager),
                                ModerationRefresh(manager),
                                SpeakingParticipantsUpdater(manager)
                            )
                        }
                        9 -> {
                            // The error handler is given a retry action to run.
                            LiveRoomHelper2.instance.handleAgoraError(arrayOf(list)) {
                                manager.onAction(Action.RetryAction)
                            }
                        }
                        // If the payload is an array whose first element is an Int, that value is
                        // queued as the connection state before the helper sees the payload; a
                        // payload that is not an array skips this step.
                        14 -> {
                            (list as? Array<*>)?.get(0).run {
                                (this as? Int)?.let { manager.onAction(Action.AgoraConnectionState(it)) }
                            }

                            // The first callback does nothing, and the second shows the toast it
                            // is given and then clears the pending action.
                            LiveRoomHelper2.instance.handleAgoraConnectionState(
                                arrayOf(list),
                                {},
                                {
                                    manager.onAction(Action.ShowToast(it))
                                    manager.onAction(Action.ClearAction)
                                }
                            )
                        }
                        20 -> {
                            // Reset is queued before the helper runs, whether or not the helper's
                            // callback fires.
                            manager.onAction(Action.ResetAction)

                            LiveRoomHelper2.instance.handleNoNetworkEvent(arrayOf(list)) {
                                manager.onAction(Action.ShowToast(R.string.live_internet_message))
                                // The offline timer gets a no-op for its first callback and
                                // handlers built on the manager for the other two.
                                LiveRoomHelper2.instance.startOfflineTimer(
                                    NoOpAction, VolumeChangedHandler(manager), VolumeChangedAlertHandler(manager)
                                )
                            }
                        }
                        else -> Unit
                    }
                }
            }
            is ServiceCallback.Event.JoinChannelSuccess -> {
                // Marks the manager as streaming first, then stores the uid the service assigned,
                // which the volume and speaker checks later compare against.
                manager.onAction(Action.ManagerStatus(LiveStreamManager.StreamStatus.STREAMING))
                manager.setState(manager.state.value.copy(agoraId = event.agoraUid))

                // The join record uses the uid from the room's token, or 0 if there is none, and
                // not the uid just stored.
                manager.invertedParticipantUseCases.joinUseCase().execute(
                    manager.state.value.room.agoraToken?.agoraUid.orZeroLong(),
                    manager.state.value.room.id,
                    scope
                )

                manager.analytics.trackRoomJoined(
                    BaseApplication.tag,
                    manager.state.value.room,
                    manager.state.value.extraData
                )
                // Posts a play event with 0 as its third value.
                LiveRoomHelper2.instance.postRoomEvent(
                    manager.state.value.room,
                    "play",
                    0
                )

                // Video rooms get PlayAction before ResumeAction and NotifyStarted, while audio
                // rooms skip it.
                if (manager.state.value.isContentTypeVideo) manager.onAction(Action.PlayAction)

                manager.onAction(Action.ResumeAction)
                manager.onAction(Action.NotifyStarted)
            }
            is ServiceCallback.Event.LeaveChannel -> {
                // exitMillis is set first because trackListeningEnded below reads it from state.
                manager.setState(
                    manager.state.value.copy(exitMillis = LiveRoomHelper.instance.getServerTimeMillis())
                )

                // The record's delete is fire-and-forget on a scope of its own: this collector's scope is the session's,
                // which the Idle step below cancels before the request could run.
                manager.invertedParticipantUseCases.leaveUseCase().execute(CoroutineScope(Dispatchers.IO))

                // When the service reports that the task was removed, the leave, the pause and the
                // pause event are skipped, but tracking, the ended-room handling and Idle still
                // run. The pause event carries the stats' totalDuration, or null when there are no
                // stats.
                if (!event.isTaskOnRemoveCalled) {
                    manager.onAction(Action.LeaveAction)
                    manager.onAction(Action.PauseAction)
                    LiveRoomHelper2.instance.postRoomEvent(
                        manager.state.value.room,
                        "pause",
                        event.stats?.totalDuration
                    )
                }

                manager.analytics.trackListeningEnded(
                    BaseApplication.tag,
                    manager.state.value.room,
                    manager.state.value.exitMillis,
                    manager.state.value.startMillis,
                    manager.state.value.extraData,
                    manager.state.value.room.status.orEmpty()
                )

                LiveRoomHelper2.instance.handleEndedRoom(
                    manager.context?.findActivity(),
                    manager.state.value.room,
                    manager.state.value.isHost
                )
                // Idle is handled last, after every read of the room from state above.
                manager.handleSession(Session.Idle)
            }
            is ServiceCallback.Event.LeaveExpire -> {
                // Here Idle is handled before the expire action is queued.
                manager.handleSession(Session.Idle)
                manager.onAction(Action.ExpireAction)
            }
            is ServiceCallback.Event.RejoinJoinChannelSuccess -> {
                // The rejoin request runs first, and the join record is written only in its
                // onSuccess. A missing room id is sent to the rejoin as an empty string.
                manager.invertedParticipantUseCases.rejoinUseCase().execute(
                    manager.state.value.room.id.orEmpty(), scope,
                    onSuccess = {
                        manager.invertedParticipantUseCases.joinUseCase().execute(
                            manager.state.value.room.agoraToken?.agoraUid.orZeroLong(),
                            manager.state.value.room.id,
                            scope
                        )
                    }
                )
            }
            is ServiceCallback.Event.RemoteVideoStateChanged -> {
                // Other states leave the video placeholder unchanged.
                when(event.state) {
                    // The starting and playing states both show the stream.
                    Constants.REMOTE_VIDEO_STATE_STARTING, Constants.REMOTE_VIDEO_STATE_PLAYING ->
                        manager.onAction(Action.SetVideoState(PlaceholderValues.STREAMING))
                    Constants.REMOTE_VIDEO_STATE_FROZEN ->
                        manager.onAction(Action.SetVideoState(PlaceholderValues.FROZEN))
                }
            }
            ServiceCallback.Event.EmptyEvent -> Unit
            is ServiceCallback.Event.UserJoined -> {
                // Reads the current canvas, gives it the joining uid and writes it back to the
                // video holder; inside the with block, this.canvas is the holder's field and not
                // the local val.
                val canvas = manager.viewState.video.canvas?.get() as VideoCanvas?
                canvas?.uid = event.uid

                with(manager.viewState.video) {
                    state.set(PlaceholderValues.STREAMING)
                    this.canvas?.set(canvas)
                }

                // Remote video is set up only when a canvas exists, but the state turns to
                // STREAMING even without one.
                canvas?.let { manager.streamService?.setupRemoteVideo(it) }
            }
            is ServiceCallback.Event.UserMuted -> {
                // Only a mute aimed at the local uid from the room's token is handled, and the Int
                // uid is widened to Long for the comparison. The branch makes hand and mute
                // clickable again, and any mute change also clears a raised hand.
                if (event.uid.toLong() == manager.state.value.room.agoraToken?.agoraUid) {
                    manager.streamService?.setAudioMuted(event.isMuted)
                    manager.viewState.handOrMuteClickable.set(true)

                    manager.setState(
                        manager.state.value.copy(
                            isHandRaised = false,
                            isMuted = event.isMuted
                        )
                    )
                }
            }
            is ServiceCallback.Event.UserMuteVideo -> {
                // A host's video state is left unchanged; for everyone else a mute shows OFF and
                // an unmute shows STREAMING.
                if (!manager.state.value.isHost)
                    manager.onAction(
                        Action.SetVideoState(
                            if (event.mute) PlaceholderValues.OFF
                            else PlaceholderValues.STREAMING
                        )
                    )
            }
            is ServiceCallback.Event.UserOffline -> {
                // Any remote user going offline pauses the placeholder.
                manager.onAction(Action.SetVideoState(PlaceholderValues.PAUSED))
            }
        }
    }

    companion object {

        /**
         * Public entry point to the speaking-flag reset.
         */
        fun refreshSpeakers(manager: LiveStreamManager, isSpeaker: Boolean) =
            updateSpeakingParticipants(manager, isSpeaker)

        /**
         * With isSpeaker true, only the local participant is cleared, meaning the one whose
         * agoraUid equals the stored agoraId; otherwise every speaking participant is cleared.
         * Example: with three participants, two of them speaking, isSpeaker false clears both and
         * sends one SpeakersSpeaking. With isSpeaker true and the local participant silent,
         * nothing changes and nothing is sent.
         */
        private fun updateSpeakingParticipants(manager: LiveStreamManager, isSpeaker: Boolean) {
            manager.speakerRepository.run {
                val participants =
                    manager.state.value.room.roomParticipants
                val agoraId = manager.state.value.agoraId

                // A null or empty participant list does nothing.
                if (participants?.isNotEmpty() == true) {
                    participants.filter {
                        if (isSpeaker)
                            it.isSpeaking == true && it.agoraUid == agoraId
                        else it.isSpeaking == true
                    }.takeIf { it.isNotEmpty() }?.let { list ->
                        list.forEach {
                            it.isSpeaking = false
                            // Each changed entry is written back at the index of its first equal
                            // element, which requires the participant list to be mutable.
                            participants.set(participants.indexOf(it), it)
                        }
                        // The whole list, not only the changed entries, is sent once.
                        manager.onAction(Action.SpeakersSpeaking(participants))
                    }
                }
            }
        }
    }
}
