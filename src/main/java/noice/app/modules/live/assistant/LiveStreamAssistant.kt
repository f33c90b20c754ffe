/*
 * Coordinates joining a live room: it checks the microphone or camera permission the user's role
 * needs, then runs a participant join with retries and fetches a room token before handing the
 * outcome to caller callbacks. joinRoom stores its arguments in params, and the calling activity
 * in activity, so the launcher set up by registerPermissionLauncher can replay joinRoom once a
 * permission is granted. registerPermissionLauncher must be called before any request, otherwise
 * the launch is skipped because permissionLauncher is still null. The fields activity, params,
 * currentPermission and pendingAction are shared across calls, so only the most recent join or
 * ensurePermission request is remembered.
 */
package noice.app.modules.live.assistant

import android.Manifest
import android.app.Activity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.stream.core.usecase.InvertedParticipantUseCases
import unnamed.LiveAssistantRepository as AgoraTokenUseCase
import unnamed.LiveRoomAnalytics
import unnamed.hasPermission
import unnamed.isFalse
import unnamed.isTrue
import unnamed.requestCameraPermission
import unnamed.requestMicPermission

class LiveStreamAssistant(
    private val agoraTokenUseCase: AgoraTokenUseCase,
    private val invertedParticipantUseCases: InvertedParticipantUseCases,
    private val analytics: LiveRoomAnalytics
) {

    /**
     * Inputs for the join checks; role is compared against "listener", "host" and "speaker", and
     * roomContentType against "video".
     */
    data class StreamAssistantData(
        val participantsCount: Long,
        val participantsLimit: Long,
        val role: String,
        val roomContentType: String,
        val isInvited: Boolean
    )

    /**
     * Snapshot of the latest joinRoom arguments, kept so the permission result callback can call
     * joinRoom again with the same values; onPermissions is mutable because ensurePermission
     * attaches it afterwards.
     */
    data class AssistantParams(
        val context: AppCompatActivity,
        val roomId: String,
        val scope: CoroutineScope,
        val data: StreamAssistantData,
        val onProcessing: (Boolean) -> Unit,
        val onRetries: (Int) -> Unit,
        val onBlocked: (Moderation?) -> Unit,
        val onError: (String?) -> Unit,
        val onProceedJoin: (AgoraToken?) -> Unit,
        var onPermissions: ((Boolean) -> Unit)? = null
    )

    /**
     * Tells the permission result callback what to resume after a granted microphone request: JOIN
     * replays joinRoom, while the other two call params.onPermissions with true.
     */
    enum class PendingAction {
        JOIN,
        RAISE_HAND_REQUEST,
        INVITATION_REQUEST_ACCEPT
    }

    /**
     * Set by joinRoom; requestPermission and the denial branch go through it, so before any
     * joinRoom call they do nothing.
     */
    private var activity: AppCompatActivity? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    private var params: AssistantParams? = null
    /**
     * Number of extra join attempts after the first failure, so up to four join calls in total.
     */
    private val retryLimit = 3
    private val recordAudioPermission = Manifest.permission.RECORD_AUDIO
    private val cameraPermission = Manifest.permission.CAMERA
    /**
     * The launcher result carries only a Boolean, so this records which permission was launched
     * last to decide what the result means.
     */
    private var currentPermission = recordAudioPermission
    private var pendingAction = PendingAction.JOIN

    /**
     * Checks the microphone only. When it is missing, the callback is attached to params, which is
     * null until joinRoom has run, and in that case a grant cannot reach onPermission. The context
     * argument is used only for the check, while the prompt uses the stored activity.
     */
    fun ensurePermission(onPermission: (result: Boolean) -> Unit, context: AppCompatActivity?, permissionAction: PendingAction) {
        if (context.hasPermission(recordAudioPermission).isFalse()) {
            params?.onPermissions = onPermission
            pendingAction = permissionAction
            requestPermission(permission = recordAudioPermission, true)
        } else {
            onPermission(true)
        }
    }

    /**
     * Only the microphone and camera constants are handled; any other string does nothing. The
     * extension helpers receive showRationale and a block that records currentPermission and
     * starts the registered launcher.
     */
    fun requestPermission(permission: String, showRationale: Boolean) {
        when (permission) {
            recordAudioPermission -> {
                activity?.requestMicPermission(showRationale) {
                    currentPermission = recordAudioPermission
                    permissionLauncher?.launch(permission)
                }
            }

            cameraPermission -> {
                activity?.requestCameraPermission(showRationale) {
                    currentPermission = cameraPermission
                    permissionLauncher?.launch(permission)
                }
            }
        }
    }

    // True when a non-invited listener would go over the participant limit.
    fun isJoinAllowed(data: StreamAssistantData): Boolean {
        // Despite the name, a true result blocks the join: launchJoin fetches a token only when
        // this is false. Example: count 101 with limit 100 gives true; count 100 with limit 100
        // gives false, since the check is strictly greater. Hosts, speakers and invited listeners
        // always get false.
        return (data.role == "listener"
                && !data.isInvited
                && data.participantsCount > data.participantsLimit)
    }

    /**
     * Starts one coroutine that flags processing and runs the participant join with retries; each
     * time that flow reaches the token step, startJoin launches launchJoin as a child of this
     * coroutine.
     */
    private fun launchJoinCoroutine(
        scope: CoroutineScope,
        onProcessing: (Boolean) -> Unit,
        roomId: String,
        data: StreamAssistantData,
        onBlocked: (Moderation?) -> Unit,
        onError: (String?) -> Unit,
        onProceedJoin: (AgoraToken?) -> Unit,
        context: AppCompatActivity,
        onRetries: (Int) -> Unit
    ) {
        scope.launch {
            // Starts the retry count at zero; joinWithRetry works on its own copy, so its
            // increments are not written back here.
            var attempt = 0
            onProcessing(true)

            fun startJoin(): Job {
                return launchJoin(
                    roomId = roomId,
                    scope = this@launch,
                    data = data,
                    onProcessing = onProcessing,
                    onBlocked = onBlocked,
                    onError = onError,
                    onProceedJoin = onProceedJoin
                )
            }

            joinWithRetry(roomId, this, ::startJoin, context, onError, onProcessing, attempt, onRetries)
        }
    }

    /**
     * Rejects over-limit listeners with a formatted error, otherwise fetches the room token; a
     * moderation status equal to the blocked action goes to onBlocked instead of onProceedJoin.
     */
    private fun launchJoin(
        roomId: String,
        scope: CoroutineScope,
        data: StreamAssistantData,
        onProcessing: (Boolean) -> Unit,
        onBlocked: (Moderation?) -> Unit,
        onError: (String?) -> Unit,
        onProceedJoin: (AgoraToken?) -> Unit
    ) = scope.launch {
        val applicationContext = BaseApplication.application.applicationContext
        if (!isJoinAllowed(data)) {
            agoraTokenUseCase.fetchToken(
                roomId, this,
                success = { agoraToken ->
                    val status = agoraToken?.moderation?.status
                    if (status == Moderate.BLOCKED.action) {
                        onBlocked(agoraToken?.moderation)
                        onProcessing(false)
                    } else {
                        // Processing is not reset on this path, unlike the blocked and error
                        // branches.
                        onProceedJoin(agoraToken)
                    }
                },
                error = {
                    onError(it)
                    onProcessing(false)
                }
            )
        } else {
            onError(
                applicationContext.getString(
                    R.string.participant_limit_exceeded,
                    data.participantsLimit
                )
            )
            onProcessing.invoke(false)
        }
    }

    /**
     * Asks the participant join use case to register the user in the room and routes its outcomes.
     * Another device is kicked before joining, a forced kick joins directly, not being in the list
     * ends with an error, and a generic error retries.
     */
    private fun joinWithRetry(
        roomId: String,
        scope: CoroutineScope,
        join: () -> Job,
        context: AppCompatActivity,
        onError: (String?) -> Unit,
        onProcessing: (Boolean) -> Unit,
        attempt: Int,
        onRetries: (Int) -> Unit
    ) {
        var currentAttempt = attempt
        invertedParticipantUseCases.joinUseCase().join(
            roomId = roomId,
            scope = scope,
            otherDeviceCallback = { _, _, _ ->
                invertedParticipantUseCases.participantKickUseCase().kick(scope)
                join() },
            forcedKickCallback = { join() },
            notInListCallback = {
                onError(context.getString(R.string.another_device_live_error))
                onProcessing(false) },
            error = {
                if (currentAttempt < retryLimit) {
                    // Trace: starting from 0, failures produce onRetries(1), onRetries(2) and
                    // onRetries(3); the fourth failure reaches the else branch with a general
                    // error.
                    currentAttempt++
                    onRetries(currentAttempt)
                    // Recursive call with the same join function, so a later success still
                    // launches the token step in the original scope.
                    joinWithRetry(roomId, scope, join, context, onError, onProcessing, attempt = currentAttempt, onRetries)
                } else {
                    onError(context.getString(R.string.general_error))
                    onProcessing(false)
                }
            }
        )
    }

    /**
     * Non-video speakers and hosts need the microphone, and video hosts need the camera; listeners
     * and video speakers join without a check. When a permission is missing, it returns after
     * asking and leaves the join to the launcher callback.
     */
    private fun handleJoinRequest(
        video: Boolean,
        speaker: Boolean,
        host: Boolean,
        context: AppCompatActivity,
        scope: CoroutineScope,
        onProcessing: (Boolean) -> Unit,
        roomId: String,
        data: StreamAssistantData,
        onBlocked: (Moderation?) -> Unit,
        onError: (String?) -> Unit,
        onProceedJoin: (AgoraToken?) -> Unit,
        onRetries: (Int) -> Unit
    ) {
        // Reset so that a grant coming from this request replays the join rather than an earlier
        // ensurePermission action.
        pendingAction = PendingAction.JOIN
        if (!video && (speaker || host)) {
            val hasAudioPermission = context.hasPermission(recordAudioPermission)
            if (hasAudioPermission.isFalse()) {
                requestPermission(
                    recordAudioPermission,
                    showRationale = true
                )
                return
            }
        } else if (video && host) {
            val hasCameraPermission = context.hasPermission(cameraPermission)
            if (hasCameraPermission.isFalse()) {
                requestPermission(
                    cameraPermission,
                    showRationale = true
                )
                return
            }
        }
        launchJoinCoroutine(
            scope = scope,
            onProcessing = onProcessing,
            roomId = roomId,
            data = data,
            onBlocked = onBlocked,
            onError = onError,
            onProceedJoin = onProceedJoin,
            context = context,
            onRetries = onRetries
        )
    }

    /**
     * Public entry point, also re-entered by the permission callback. Each re-entry runs the
     * checks again, so a join proceeds only once the permission for the role is present.
     */
    fun joinRoom(
        context: AppCompatActivity,
        roomId: String,
        scope: CoroutineScope,
        data: StreamAssistantData,
        onProcessing: (Boolean) -> Unit,
        onRetries: (Int) -> Unit,
        onBlocked: (Moderation?) -> Unit,
        onError: (String?) -> Unit,
        onProceedJoin: (AgoraToken?) -> Unit
    ) {
        activity = context
        val video = data.roomContentType == "video"
        val host = data.role == "host"
        val speaker = data.role == "speaker"

        params = AssistantParams(
            context = context,
            roomId = roomId,
            scope = scope,
            data = data,
            onProcessing = onProcessing,
            onRetries = onRetries,
            onBlocked = onBlocked,
            onError = onError,
            onProceedJoin = onProceedJoin
        )
        handleJoinRequest(
            video = video,
            speaker = speaker,
            host = host,
            context = context,
            scope = scope,
            onProcessing = onProcessing,
            roomId = roomId,
            data = data,
            onBlocked = onBlocked,
            onError = onError,
            onProceedJoin = onProceedJoin,
            onRetries = onRetries
        )
    }

    /**
     * Must be called before the caller reaches the STARTED state, as registerForActivityResult
     * requires; the result handler relies on currentPermission, pendingAction and params set by
     * earlier calls.
     */
    fun registerPermissionLauncher(resultCaller: ActivityResultCaller) {
        permissionLauncher = resultCaller.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                if (currentPermission == recordAudioPermission) {
                    params?.let {
                        when (pendingAction) {
                            PendingAction.JOIN -> joinRoom(
                                it.context,
                                it.roomId,
                                it.scope,
                                it.data,
                                it.onProcessing,
                                it.onRetries,
                                it.onBlocked,
                                it.onError,
                                it.onProceedJoin
                            )

                            PendingAction.RAISE_HAND_REQUEST -> params?.onPermissions?.invoke(
                                true
                            )

                            PendingAction.INVITATION_REQUEST_ACCEPT -> params?.onPermissions?.invoke(
                                true
                            )

                        }
                    }
                } else {
                    // A granted camera always replays joinRoom, because only the join path asks
                    // for the camera.
                    params?.let {
                        joinRoom(
                            it.context,
                            it.roomId,
                            it.scope,
                            it.data,
                            it.onProcessing,
                            it.onRetries,
                            it.onBlocked,
                            it.onError,
                            it.onProceedJoin
                        )
                    }
                }
            } else {
                // On denial the same permission is asked again; the rationale flag follows what
                // the platform reports for this activity.
                val activity = activity as? Activity
                if (activity?.shouldShowRequestPermissionRationale(currentPermission).isTrue()) {
                    requestPermission(permission = currentPermission, showRationale = true)
                } else {
                    requestPermission(permission = currentPermission, showRationale = false)
                }
            }
        }
    }


}
