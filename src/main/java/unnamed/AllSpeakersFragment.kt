/*
 * Shows a full-screen list of every speaker in a live room and routes taps on speakers, badges and
 * the manage action to profiles, option dialogs or the invite screen. onCreateView hosts a Compose
 * tree that reads the current StreamState from liveStreamManager and redraws AllSpeakersScreen on
 * each new state, passing that state and the root view down to the click handlers. onViewCreated
 * separately listens to LiveTrigger events and leaves the screen when the room ends.
 * liveStreamManager has to be assigned before the view is created, because the composition reads
 * it straight away.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.TextStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.StreamState

class AllSpeakersFragment : BaseFragment() {
    /**
     * Read inside the composition, so if it is still unassigned then the first composition throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveStreamManager: LiveStreamManager

    @Composable
    private fun AllSpeakersScreen(modifier: Modifier = Modifier, state: StreamState, view: View) {
        val context = LocalContext.current
        // The header is pinned to the top and stretched to the parent's width, and the list starts
        // one Dimens.topMargin below the header's bottom edge; if the list's top link were
        // removed, it would overlap the header.
        ConstraintLayout(
            modifier = modifier,
            content = {
                val (header, speakersList) = createRefs()
                TopAppBarIconAndTitle(
                    modifier = Modifier
                        .constrainAs(header) {
                            centerHorizontallyTo(parent)
                            top.linkTo(parent.top)
                            width = Dimension.fillToConstraints
                        }
                        .wrapContentHeight(),
                    title = getString(R.string.no_speakers, state.speakers.size),
                    onBack = {
                        requireActivity().onBackPressed()
                    },
                )
                SpeakersList(
                    modifier = Modifier.constrainAs(speakersList) {
                        centerHorizontallyTo(parent)
                        top.linkTo(header.bottom, margin = Dimens.topMargin)
                        width = Dimension.fillToConstraints
                    },
                    isHost = state.isHost,
                    maxCount = Integer.MAX_VALUE,
                    speakers = state.speakers,
                    onParticipantClick = { participant ->
                        onParticipantClick(participant, state, view)
                    },
                    onBadgeClick = { participant ->
                        onParticipantBadgeClick(participant)
                    },
                    onManageClick = {
                        LiveRoomHelper.startInviteSpeakerActivity(
                            context,
                            state.room,
                            "MANAGE_PARTICIPANT_MODE",
                            "Live_Room_Player"
                        )
                    },
                )
            },
        )
    }
    

    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(this.requireContext())
            .apply {
                // The composition is tied to the fragment's view lifecycle, not the fragment's
                // own, so it is disposed whenever the view is destroyed, even if the fragment
                // instance lives on.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
                setContent {
                    CompositionLocalProvider(LocalTextStyle provides TextStyle(Fonts.textColor)) {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = Fonts.backgroundColor,
                        ) {
                            // Collection runs only while the view lifecycle is at least STARTED;
                            // reading state.value below makes each emission recompose the screen.
                            val state = liveStreamManager.stateFlow.collectAsStateWithLifecycle()
                            // Here this is the ComposeView from apply, so its rootView is the top
                            // of the hierarchy it is attached to; that view is handed to the
                            // participant options dialog.
                            val composeView = this.rootView
                            AllSpeakersScreen(state = state.value, view = composeView)

                        }
                    }
                }
            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeToLiveEvents()
    }

    private fun subscribeToLiveEvents() {
        // Collection is scoped to the view lifecycle by the base class helper; a RoomEnded event
        // closes this screen through the back press, and all other events are ignored.
        collectFlowInViewLifecycle(LiveTrigger.eventFlow) {
            when (it) {
                //handle types of live related events here
                is LiveTrigger.Event.RoomEnded -> {
                    this.requireActivity().onBackPressed()
                }

                else -> {}
            }
        }
    }


    private fun onParticipantClick(participant: RoomParticipant?, state: StreamState, view: View) {
        // For the current user's own entry this opens their user page with source "LiveChat"; for
        // anyone else it shows the option dialog, built from the room and the viewer's role in the
        // current state.
        if (shouldOpenProfile(participant?.user?.id)) {
            LiveTrigger.openUserPage(participant?.user?.id, "LiveChat")
        } else {
            with(LiveRoomHelper) { childFragmentManager.showParticipantOptionDialog(
                state.room,
                state.role,
                participant,
                view
            ) }
        }
    }

    /** A tap on one's own entry opens one's profile; any other opens the participant options. */
    private fun shouldOpenProfile(userId: String?) = UserUtils.isCurrentUser(userId)



    private fun onParticipantBadgeClick(participant: RoomParticipant?) {
        val user: User? = participant?.user

            // The comparison with true makes a null user, a null creatorProfile or a false flag
            // all fall through to "POD_CASTER".
            val badgeStatus: String = if (user?.creatorProfile?.nPlusBadge==true) {
                "N_PLUS"
            } else "POD_CASTER"

            // The dialog is shown on the child fragment manager and tagged with its class name.
            BadgeDialog.newInstance(badgeStatus)
                .show(childFragmentManager, BadgeDialog::class.java.name)
    }
}
