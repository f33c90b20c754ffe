/*
 * Renders a room-creation form whose data lives in CreateRoomPlusState and UploadViewModel.State,
 * while this composable keeps only its own navigation state. Two navigations are layered. A modal
 * bottom sheet has step 1 for advanced settings and step 2 for the duration picker. A full-screen
 * area has step 1 for the main form, 2 for the schedule chooser, 3 for the room type chooser and 4
 * for the countdown. User actions leave through onEvent, onUiEvent and onUploadEvent. One-shot
 * UiEvents arriving on eventFlow are collected once, and each one launches an activity, shows a
 * dialog or snackbar, or switches a step. Every back press goes through onBack, which unwinds the
 * sub-screen first and then the sheet.
 */
package noice.app.modules.live.feature.createroom

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.zIndex
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.activity.InviteSpeakerActivity
import noice.app.modules.live.activity.PinChatActivity
import noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel.UiEvent
import noice.app.modules.live.viewmodel.UploadViewModel
import noice.app.ui.utils.slideTransition
import unnamed.AppUtils
import noice.app.utils.PrefUtils
import unnamed.BadgeDialog
import unnamed.Dimens
import unnamed.ImageCropDialog
import unnamed.ImagePickerBottomSheet
import unnamed.RoomTypePlusScreen
import unnamed.ScheduleLiveChooserPlusScreen
import unnamed.showDialogIfNotAdded

/**
 * Form data comes only from the parameters. The remembered locals below hold navigation state and
 * are lost when this composable leaves composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CreateRoomPlusScreen(
    modifier: Modifier = Modifier,
    state: CreateRoomPlusState,
    uploadState: UploadViewModel.State,
    onEvent: (CreateRoomPlusEvent) -> Unit,
    onUiEvent: (CreateRoomPlusViewModel.UiEvent) -> Unit,
    onUploadEvent: (UploadViewModel.Event) -> Unit,
    eventFlow: SharedFlow<CreateRoomPlusViewModel.UiEvent>
) {

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Sheet page: 1 is the advanced settings and 2 is the duration picker. Hiding the sheet does
    // not change this value.
    var sheetStep by remember { mutableStateOf(1) }
    // Full-screen page: 1 is the main form, 2 is the schedule, 3 is the room type and 4 is the
    // countdown. Other values render nothing.
    var subScreenStep by remember { mutableStateOf(1) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Launcher for NewSpeaker callbacks
    val newSpeakerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onEvent(CreateRoomPlusEvent.NewSpeakersIntent(result.data))
        }

    // The callback acts only when the result carries an Intent. If the "temp_pin_message" extra is
    // missing, PinComment is sent with an empty string.
    val pinChatMessageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let { intent ->
                val pinCommentMessage = intent.getStringExtra("temp_pin_message")
                onEvent(CreateRoomPlusEvent.PinComment(pinCommentMessage ?: ""))
            }
        }

    // The half-expanded state is skipped, the sheet is either hidden or fully expanded
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )

    // AdvanceSettingsOpened is sent before the show animation starts. show() suspends, so it runs
    // in the remembered scope instead of the click lambda.
    val openAdvanceSettingsSheet: () -> Unit = {
        onEvent(CreateRoomPlusEvent.AdvanceSettingsOpened)
        coroutineScope.launch { sheetState.show() }
    }

    val changeSubScreen: (Int) -> Unit = { subScreenStep = it }

    val changeSheetStep: (Int) -> Unit = { sheetStep = it }

    // hide() is a suspending animation and is launched the same way as show().
    val hideSheet: () -> Unit = {
        coroutineScope.launch { sheetState.hide() }
    }

    // Schedule and room type screens go back to the main screen, the duration list goes back
    // to the settings sheet and the settings sheet closes
    val onBack: () -> Unit = {
        if (subScreenStep != 2 && subScreenStep != 3) {
            // Sub-screen 4 also reaches this branch. During the countdown, back is consumed by the
            // handler and, with sheetStep at 1, only calls hideSheet. For example, if the sheet is
            // on the duration picker (step 2), the first back returns to settings and the second
            // hides the sheet.
            if (sheetStep == 2) {
                changeSheetStep(1)
            } else if (sheetStep == 1) {
                hideSheet()
            }
        } else {
            changeSubScreen(1)
        }
    }

    val clearFocus: () -> Unit = { focusManager.clearFocus() }

    // When the sheet is hidden and the main form shows, the handler is disabled and system back
    // goes to the activity.
    BackHandler(enabled = sheetState.isVisible || subScreenStep != 1) {
        onBack()
    }

    // Collect one-shot UI events
    LaunchedEffect(true) {
        // The key never changes, so collection starts once per entry into composition.
        // collectLatest cancels a handler that is still suspended, such as a snackbar still on
        // screen, when the next event arrives.
        eventFlow.collectLatest {
            // Focus is cleared before every event, so the keyboard closes before any navigation or
            // dialog.
            clearFocus()
            when (it) {
                UiEvent.ShowSpeakerPicker -> {
                    // The picker's result returns through newSpeakerLauncher. That launcher
                    // forwards result.data even when it is null.
                    val intent = InviteSpeakerActivity.createIntent(
                        context,
                        origin = "Live_CreateRoom_Page",
                    )
                    newSpeakerLauncher.launch(intent)
                }

                // If the context is not an AppCompatActivity, the safe cast makes this a no-op.
                UiEvent.NavigateBack -> {
                    (context as? AppCompatActivity)?.finish()
                }

                is UiEvent.SpeakerClick -> {}

                is UiEvent.BadgeClick -> {
                    // The badge type is "N_PLUS" only when nPlusBadge is exactly true. A null
                    // participant, profile or flag gives "POD_CASTER".
                    val isNoicePlus =
                        it.participant?.creatorProfile?.nPlusBadge == true
                    val dialog =
                        BadgeDialog.newInstance(if (isNoicePlus) "N_PLUS" else "POD_CASTER")
                    (AppUtils.findAppCompatActivity(context) as AppCompatActivity).supportFragmentManager.let {
                        dialog.show(it, "NoiceMakerBadgeDialog")
                    }
                }

                UiEvent.ShowSchedulePicker -> changeSubScreen(2)

                UiEvent.OpenRoomType -> changeSubScreen(3)

                // The view is reset to the main form first, so the sheet opens over the form
                // rather than over a sub-screen.
                UiEvent.OpenAdvanceSettings -> {
                    changeSubScreen(1)
                    openAdvanceSettingsSheet()
                }

                UiEvent.ShowCoverPicker -> {
                    // Without an activity, return@collectLatest drops only this event, and
                    // collection continues.
                    val fragmentManager =
                        (context as? AppCompatActivity)?.supportFragmentManager ?: return@collectLatest
                    // The first callback ignores a null uri. A picked image is opened in the crop
                    // dialog, and only a non-null cropped file is uploaded as the cover.
                    val imagePicker = ImagePickerBottomSheet.newInstance(
                        { uri ->
                            if (uri != null) {
                                val cropDialog = ImageCropDialog.newInstance(uri, callback = { file ->
                                    if (file != null) {
                                        onUploadEvent(UploadViewModel.Event.UploadCoverPhoto(file))
                                    }
                                })
                                cropDialog.showDialogIfNotAdded(fragmentManager, ImageCropDialog::class.java.name)
                            }
                        },
                        {
                            // The second picker callback resets the upload URL to the saved user's
                            // originalImage, which may be null.
                            onUploadEvent(UploadViewModel.Event.ResetUrl(PrefUtils.userDetails?.originalImage))
                        }
                    )
                    imagePicker.showDialogIfNotAdded(fragmentManager, ImagePickerBottomSheet::class.java.name)
                }

                is UiEvent.ShowSnackBar -> {
                    // A dismiss action is offered only when an action label exists. The call
                    // suspends until the snackbar is dismissed or its action is taken.
                    snackbarHostState.showSnackbar(
                        it.message,
                        it.actionLabel,
                        it.actionLabel != null,
                        SnackbarDuration.Short
                    )
                }

                // The room is created, live now or scheduled: the countdown, then the form closes.
                UiEvent.NavigateToLiveRoom, UiEvent.NavigateToVipRoom -> changeSubScreen(4)

                // Closing is routed back out as NavigateBack through onUiEvent instead of
                // finishing the activity here.
                UiEvent.RequestClose -> onUiEvent(UiEvent.NavigateBack)

                else -> {}
            }
        }
    }

    /** Loading */
    if (state.showLoading) {
        // zIndex 2f only orders the indicator against siblings that share its parent layout.
        LoadingIndicator(Modifier.zIndex(2f))
    }
    ModalBottomSheetLayout(
        sheetContent = {
            AnimatedContent(
                targetState = sheetStep,
                transitionSpec = { slideTransition(sheetStep > 1) },
                label = "AnimatedContent_Sheet"
            ) { screenTarget ->
                when (screenTarget) {
                    1 -> {
                        // Toggles and the duration picker write only to temp settings. Only onSave
                        // commits tempAdvSettings through SaveAdvanceSettings. Choosing room type
                        // hides the sheet and jumps straight to sub-screen 3.
                        AdvanceSettingsSheet(
                            mediaType = state.mediaType,
                            advanceSettings = state.tempAdvSettings,
                            roomType = state.roomType,
                            onRecordingChange = { onEvent(CreateRoomPlusEvent.TempRecordingTEnabled(it)) },
                            onDurationClick = { sheetStep = 2 },
                            onPinChatClick = {
                                PinChatActivity.startForResult(context, state.pinText, pinChatMessageLauncher)
                            },
                            onChatChange = { onEvent(CreateRoomPlusEvent.TempAllowSpeakers(it)) },
                            onRoomTypeClick = {
                                hideSheet()
                                changeSubScreen(3)
                            },
                            onSave = {
                                hideSheet()
                                onEvent(CreateRoomPlusEvent.SaveAdvanceSettings(state.tempAdvSettings))
                            }
                        )
                    }

                    2 -> {
                        // The selected value is shown from tempAdvSettings. Choosing a duration
                        // stays temporary until the settings sheet is saved.
                        DurationPickerSheet(
                            durations = state.durationOptions,
                            selectedDuration = state.tempAdvSettings.commentLimitTimeInSeconds,
                            onDurationSelect = { onEvent(CreateRoomPlusEvent.TempCommentLimit(it)) },
                            onBack = onBack
                        )
                    }

                    else -> {}
                }
            }
        },
        modifier = Modifier.navigationBarsPadding().fillMaxWidth().wrapContentHeight(),
        sheetState = sheetState,
        sheetShape = SheetShape,
        sheetBackgroundColor = SheetBackgroundColor,
    ) {
        Box(
            modifier = modifier
                .statusBarsPadding()
                .fillMaxSize()
                .background(ScreenBackgroundColor)
        ) {
            // Moving forward, the new screen slides in from the right while the old one fades.
            // Moving back to 1, the form fades in while the sub-screen slides out to the right.
            // The target's z-index equals its step, so a sub-screen (for example step 3) stays
            // above the form while it animates out.
            AnimatedContent(
                targetState = subScreenStep,
                transitionSpec = {
                    if (subScreenStep > 1) {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(600)) togetherWith
                            fadeOut(tween(600))
                    } else {
                        fadeIn(tween(600)) togetherWith
                            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(600))
                    }.apply { targetContentZIndex = subScreenStep.toFloat() }
                },
                label = "AnimatedContent_SubScreen"
            ) { screenTarget ->
                when (screenTarget) {
                    1 -> {
                        CreateRoomPlusContent(
                            state = state,
                            scrollState = scrollState,
                            uploadState = uploadState,
                            onEvent = onEvent,
                            onUiEvent = onUiEvent
                        )
                    }

                    2 -> {
                        // isActive is read from the live step rather than screenTarget. It is true
                        // while shown and becomes false as soon as the chooser starts animating
                        // out.
                        ScheduleLiveChooserPlusScreen(
                            state = state.schedule,
                            items = state.startOptions,
                            isActive = subScreenStep == 2,
                            onBackClick = { onBack() },
                            onError = { onUiEvent(UiEvent.ShowSnackBar(it)) },
                            onSaveChanges = {
                                onEvent(CreateRoomPlusEvent.SaveSchedule(it))
                                onBack()
                            }
                        )
                    }

                    3 -> {
                        // resetPage works like isActive above: it is true only while step 3 is
                        // current.
                        RoomTypePlusScreen(
                            roomType = state.roomType,
                            items = state.roomTypeOptions,
                            data = state.configuration,
                            resetPage = subScreenStep == 3,
                            onBackClick = { onBack() },
                            onSaveChanges = { roomType ->
                                // Recording is only allowed in public rooms
                                if (roomType.selectedIndex == 1 && state.advanceSettings.isRecordingRoomEnabled ||
                                    roomType.selectedIndex == 0 && roomType.isPaid && state.advanceSettings.isRecordingRoomEnabled
                                ) {
                                    onEvent(CreateRoomPlusEvent.DisableRecording)
                                    val message =
                                        context.getString(R.string.message_recording_available_only_public)
                                    val actionLabel = context.getString(R.string.change_type_room)
                                    onUiEvent(UiEvent.ShowSnackBar(message, actionLabel, true))
                                }
                                onEvent(CreateRoomPlusEvent.SaveRoomType(roomType))
                                onBack()
                            }
                        )
                    }

                    4 -> {
                        // Only the exact string "video" picks the video background. Any other
                        // media type uses the audio background with the uploaded cover URL.
                        if (state.mediaType == "video") {
                            CountdownVideoBackground(Modifier.fillMaxSize())
                        } else {
                            CountdownAudioBackground(Modifier.fillMaxSize(), uploadState.url, true)
                        }
                        // When the countdown ends, NavigateBack is reported through onUiEvent.
                        CountdownTimer(
                            modifier = Modifier.fillMaxSize(),
                            titleRes = R.string.going_live_in,
                            onFinish = { onUiEvent(UiEvent.NavigateBack) }
                        )
                    }

                    else -> {}
                }
            }

            // The second argument is true while the current snackbar has an action label. Every
            // action tap opens sub-screen 3, whichever snackbar carried it.
            AppSnackbarHost(
                Modifier
                    .padding(horizontal = Dimens.snackbarHorizontalPadding, vertical = Dimens.snackbarVerticalPadding)
                    .align(Alignment.BottomCenter),
                snackbarHostState.currentSnackbarData?.visuals?.actionLabel != null,
                snackbarHostState,
                { changeSubScreen(3) }
            )
        }
    }
}
