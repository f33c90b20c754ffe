/*
 * Shows a sheet of actions for one live-room participant, built from arguments that newInstance
 * puts in the Bundle and from a view model made by the injected factory. Click handlers either
 * call the view model directly or first show a confirmation dialog whose buttons call
 * moderateUser. The view model replies through its events flow, and collectEvents turns each event
 * into navigation, the result callback, a further confirmation or closing the sheet. The
 * participant is read from the view model in onViewCreated before any listener is attached.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.block.Moderation

/**
 * Action sheet for one participant of a live room. Moderation results are handed to onResult
 * (none on a sheet that the system recreates); every finished action closes the sheet.
 */
class RoomParticipantDialog : BaseDialogFragment() {

    /**
     * Each getter reads the arguments Bundle again on every access rather than caching the value;
     * a missing role becomes an empty string.
     */
    private val room: LiveRoom? get() = arguments?.getParcelable("ROOM")
    private val clientRole: String get() = arguments?.getString("CLIENT_ROLE").orEmpty()
    private val initialParticipant: RoomParticipant? get() = arguments?.getParcelable("PARTICIPANT")
    /**
     * Invoked only from the ModerateUser branch of collectEvents, and only when that event carries
     * a moderation.
     */
    private var onResult: ((Moderation) -> Unit)? = null

    /**
     * Null until onCreateView, and every use goes through ?., so calls made while there is no view
     * do nothing.
     */
    private var binding: RoomSheetBinding? = null

    @Inject
    lateinit var viewModelFactory: LiveParticipantOptionViewModel.Factory

    /**
     * Created lazily on first access, which happens in onCreateView when the binding gets its
     * viewModel. The lateinit viewModelFactory must be set by then, or Kotlin throws on access.
     */
    private val viewModel: LiveParticipantOptionViewModel by viewModels {
        LiveParticipantOptionViewModel.provideFactory(viewModelFactory, initialParticipant)
    }

    /**
     * Assigned in onViewCreated. Every title, label and moderation id below is built from it, and
     * a missing user id becomes an empty string through orEmpty.
     */
    private var participant: RoomParticipant? = null


    private fun setupListeners() {
        binding?.participantMenu?.let {
            it.sentGift.setOnClickListener(::onViewProfileClick)
            // Both actions forward to sentGift's click, so they run whatever listener sentGift
            // holds, currently onViewProfileClick; changing that listener changes these too.
            it.primaryAction.setOnClickListener { v -> onPrimaryActionClick(it, v) }
            it.secondaryAction.setOnClickListener { v -> onSecondaryActionClick(it, v) }
            it.tertiaryAction.setOnClickListener(::onReportClick)
            it.toggleAction.setOnClickListener(::onToggleFollowClick)
        }

        // Both branches set visibility explicitly, so invite and mute rows are gone in video rooms
        // and visible in all other rooms.
        if (room.isVideoRoom()) {
            binding?.inviteItem?.container?.setVisibleOrGone(false)
            binding?.muteItem?.container?.setVisibleOrGone(false)
        } else {
            binding?.inviteItem?.container?.setVisibleOrGone(true)
            binding?.muteItem?.container?.setVisibleOrGone(true)
        }

        // Listeners are attached even to hidden rows, but a view that is gone receives no clicks.
        binding?.inviteItem?.container?.setOnClickListener(::onSpeakerClick)
        binding?.muteItem?.container?.setOnClickListener(::onMuteClick)
        binding?.removeItem?.container?.setOnClickListener(::onRemoveClick)
        binding?.restrictItem?.container?.setOnClickListener(::onRestrictClick)
    }

    private fun onMuteClick(view: View) {
        viewModel.mute()
    }

    /**
     * Does nothing while the fragment has no context. Otherwise it opens a confirmation in which
     * secondaryClick sends BLOCKED and thirdClick sends KICKED for the participant's id, both
     * through moderateUser; the remaining button has no handler.
     */
    private fun onRemoveClick(view: View) {
        context?.let {
            val title = getString(R.string.remove_username, participant?.user?.userName)
            val description =
                getString(R.string.username_remove_description, participant?.user?.userName)

            DialogUtils.showConfirmationDialog(
                it,
                title,
                description,
                getString(R.string.block_user_check),
                getString(R.string.batal),
                getString(R.string.yes_remove),
                secondaryClick = {
                    viewModel.moderateUser(
                        room,
                        Moderation(participant?.user?.id.orEmpty(), Moderate.BLOCKED.action)
                    )
                },
                thirdClick = {
                    viewModel.moderateUser(
                        room,
                        Moderation(participant?.user?.id.orEmpty(), Moderate.KICKED.action)
                    )
                },
            )
        }
    }

    private fun onRestrictClick(view: View) {
        val viewState = viewModel.state.value
        // Restricted state comes from the view model's current profile, not from participant. If
        // the state, profile or moderation is null, the comparison is false and the sheet offers
        // to restrict.
        val isRestricted = viewState?.profile?.moderation?.status == Moderate.RESTRICTED.action

        context?.let {
            // The title is the resource text followed by a space, the username and a question
            // mark, for example the restrict text, then " Budi?".
            val title =
                getString(
                    if (isRestricted) {
                        R.string.enable_interaction
                    } else {
                        R.string.restrict_interaction
                    }
                ) + " " + participant?.user?.userName + "?"

            val descRes = if (isRestricted) {
                R.string.enable_interaction_description
            } else {
                R.string.restrict_interaction_description
            }

            val description = getString(descRes, participant?.user?.userName)

            val postive = if (isRestricted) {
                R.string.yes_allow
            } else {
                R.string.yes_limit
            }

            DialogUtils.showConfirmationDialog(
                it,
                title,
                description,
                negativeText = getString(R.string.batal),
                positiveText = getString(postive),
                positiveClick = {
                    val statusVal =
                        if (isRestricted) Moderate.ALLOWED.action else Moderate.RESTRICTED.action
                    viewModel.moderateUser(
                        room,
                        Moderation(
                            participant?.user?.id.orEmpty(),
                            statusVal
                        )
                    )
                },
            )
        }
    }

    /**
     * These handlers only call the view model. The sheet reacts when the matching OpenUserPage or
     * ReportUser event arrives in collectEvents.
     */
    private fun onViewProfileClick(view: View) = viewModel.openUserPage()

    private fun onToggleFollowClick(view: View) = viewModel.toggleFollow()

    private fun onReportClick(view: View) = viewModel.reportUser()

    private fun onPrimaryActionClick(menu: ParticipantMenuBinding, view: View) =
        menu.sentGift.performClick()

    private fun onSecondaryActionClick(menu: ParticipantMenuBinding, view: View) =
        menu.sentGift.performClick()

    private fun onSpeakerClick(view: View) {
        // A current speaker goes through confirmRemoveSpeaker; the ConfirmRemoveSpeaker branch in
        // collectEvents shows the remove-speaker confirmation, which then demotes.
        if (participant?.type == "speaker") {
            viewModel.confirmRemoveSpeaker()
        } else {
            // A participant with an invite already pending only gets a snackbar and an early
            // return, so no second invite is sent. Otherwise invite runs, and its Invited event
            // closes the sheet.
            if (LiveRoomHelper.isInvitePending(participant)) {
                binding?.root?.let {
                    AppUtils.showSnackbar(
                        it,
                        requireContext().getString(R.string.message_request_already_sent)
                    )
                }
                return
            }

            viewModel.invite(room)
        }
    }

    /**
     * Collection runs in the fragment's lifecycleScope and stops when that scope is cancelled.
     */
    private fun collectEvents() = lifecycleScope.launch {
        viewModel.events.collect {
            // Every closing branch uses dismissAllowingStateLoss, so closing after the fragment's
            // state has been saved does not throw.
            when (it) {
                LiveParticipantOptionViewModel.ViewAction.ReportUser -> {
                    // Opens the report screen for this participant's user id.
                    val i = Intent(requireContext(), ReportActivity::class.java)
                    i.putExtra("ENTITY_ID", participant?.user?.id)
                    i.putExtra("ENTITY_TYPE", "user")
                    startActivity(i)
                    dismissAllowingStateLoss()
                }

                LiveParticipantOptionViewModel.ViewAction.OpenUserPage -> {
                    // Asks the app to open the participant's user page.
                    org.greenrobot.eventbus.EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", participant?.user?.id, "LiveRoom"))
                    dismissAllowingStateLoss()
                }

                is LiveParticipantOptionViewModel.ViewAction.ModerateUser -> {
                    // The result goes out only when the event holds a moderation, but the sheet
                    // closes in both cases.
                    it.moderation?.let { moderation -> onResult?.invoke(moderation) }
                    dismissAllowingStateLoss()
                }

                LiveParticipantOptionViewModel.ViewAction.Invited -> {
                    dismissAllowingStateLoss()
                }

                is LiveParticipantOptionViewModel.ViewAction.MuteSpeaker -> {
                    // A failed mute leaves the sheet open.
                    if (it.success) {
                        dismissAllowingStateLoss()
                    }
                }

                LiveParticipantOptionViewModel.ViewAction.Dismiss -> {
                    dismissAllowingStateLoss()
                }

                LiveParticipantOptionViewModel.ViewAction.ConfirmRemoveSpeaker -> {
                    // Shown on childFragmentManager so it is nested in this sheet. The answer
                    // comes back through ConfirmRemoveCallback, which sends the demotion.
                    AppBottomSheet.AppBottomSheetBuilder()
                        .setTitle(getString(R.string.remove_speaker, participant?.user?.userName))
                        .setMessage(
                            getString(
                                R.string.will_be_back_again_as_a_listener,
                                participant?.user?.userName
                            )
                        )
                        .setNegativeButtonText(getString(R.string.naggak_jadi))
                        .setPositiveButtonText(getString(R.string.delete))
                        .setListener(ConfirmRemoveCallback())
                        .show(childFragmentManager)
                }

                // Idle needs no action.
                LiveParticipantOptionViewModel.ViewAction.Idle -> {}
            }
        }
    }


    private inner class ConfirmRemoveCallback : SelectionListener<Boolean> {
        override fun onItemClicked(data: Boolean, position: Int) {
            // Only position 99 sends the demotion, with demotedBy set to "host"; every other
            // position is ignored.
            if (position == 99) {
                viewModel.moderateUser(
                    room,
                    Moderation(
                        participant?.user?.id.orEmpty(),
                        Moderate.DEMOTED.action,
                        demotedBy = "host"
                    )
                )
            }
        }
    }

    private fun makeDialogBackgroundTransparent(di: DialogInterface) {
        // Replaces the background of the parent that holds this fragment's view with a transparent
        // ColorDrawable. The DialogInterface argument is not used.
        val parent = view?.parent as ViewGroup
        parent.background = ColorDrawable(Color.TRANSPARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RoomSheetBinding.inflate(inflater, container, false)

        // Sets the layout's data-binding variables. lifecycleOwner lets bound expressions observe
        // LiveData from the view model for as long as this fragment is alive.
        binding?.apply {
            this.clientRole = this@RoomParticipantDialog.clientRole
            this.viewModel = this@RoomParticipantDialog.viewModel
            this.lifecycleOwner = this@RoomParticipantDialog
        }

        // Runs when the dialog is shown, at which point the view has a parent whose background can
        // be changed.
        dialog?.setOnShowListener { di ->
            makeDialogBackgroundTransparent(di)
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before setupListeners, so every handler and confirmation text uses this same
        // participant.
        participant = viewModel.currentParticipant()

        setupListeners()
        collectEvents()
    }

    companion object {
        /**
         * Room, role and participant go into the Bundle under the keys the getters above read.
         * onResult is kept only as a field on this instance.
         */
        fun newInstance(
            room: LiveRoom?,
            clientRole: String,
            participant: RoomParticipant?,
            onResult: ((Moderation) -> Unit)?
        ) = RoomParticipantDialog().apply {
            arguments = Bundle().apply {
                putParcelable("ROOM", room)
                putString("CLIENT_ROLE", clientRole)
                putParcelable("PARTICIPANT", participant)
            }
            this.onResult = onResult
        }
    }
}
