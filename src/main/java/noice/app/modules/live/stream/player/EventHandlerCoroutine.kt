/*
 * Turns a single LiveStreamSheet.Event into work on the sheet. Chat-list events go through the
 * view model, and dialogs open on the sheet's child fragment manager. Reactions and gifts go to
 * the sheet's views. Room and role are read from sheet.manager.state when the event is handled, so
 * each dialog gets the state current at that moment. handle() runs synchronously, and the if/else
 * chain runs at most one branch per call.
 */
package noice.app.modules.live.stream.player

import noice.app.R
import noice.app.modules.live.stream.UiActionHandler
import noice.app.modules.live.stream.common.StreamState
import unnamed.AppUtils
import unnamed.LiveChatOptionSheet as LiveChatOptionDialog
import unnamed.LiveRoomHelper
import unnamed.LiveRoomHelper2 as ReactionIconMapper
import unnamed.showDialogIfNotAdded

/**
 * Routes one sheet event to a view model call or a UI action (the manager's UiActions go to UiActionHandler). Events
 * not listed below are ignored.
 */
class EventHandlerCoroutine(
    private val event: LiveStreamSheet.Event,
    private val sheet: LiveStreamSheet
) {
    fun handle() {
        // These three are compared with ==; the remaining cases are matched by type and read their
        // fields. They go to the chat list as the matching ChatEvent.
        if (event == LiveStreamSheet.Event.ReportChatTopIndex) {
            sheet.viewModel.emitChatEvent(LiveStreamViewModel.ChatEvent.ReportTopIndex)
        } else if (event == LiveStreamSheet.Event.RestoreChatScroll) {
            sheet.viewModel.emitChatEvent(LiveStreamViewModel.ChatEvent.RestoreScrollAnchor)
        } else if (event == LiveStreamSheet.Event.ScrollChatToLatest) {
            sheet.viewModel.emitChatEvent(LiveStreamViewModel.ChatEvent.ScrollToLatest)
        } else if (event is LiveStreamSheet.Event.ShowSnackBar) {
            // This snackbar is anchored on the sheet's binding, while the comment-deleted snackbar
            // below uses the root view.
            AppUtils.showSnackbar(sheet.binding, event.message)
        } else if (event is LiveStreamSheet.Event.ChatItemParticipantClick) {
            val helper = LiveRoomHelper
            // Resolves a participant from the current room and the clicked message before the
            // options dialog opens.
            val participant = helper.findOrCreateParticipant(sheet.manager.state.value.room, event.message)
            // with(helper) brings showParticipantOptionDialog, an extension on FragmentManager
            // declared in the helper, into scope.
            with(helper) { sheet.childFragmentManager.showParticipantOptionDialog(
                sheet.manager.state.value.room,
                sheet.manager.state.value.role,
                participant,
                sheet.binding.root.rootView
            ) }
        } else if (event is LiveStreamSheet.Event.ChatItemTextClick) {
            // The first callback turns the chosen reply into a ReplyChat event carrying the
            // mention text, the mention map and the mentionables. The second callback shows a
            // snackbar naming the message's author. The dialog is tagged with its class name.
            LiveChatOptionDialog.newInstance(
                    sheet.manager.state.value.room,
                    event.message,
                    sheet.manager.state.value.role,
                    { mentions, list, mentionText ->
                        sheet.viewModel.onEvent(
                            LiveStreamEvent.ReplyChat(
                                StreamState.ChatInputTextField(
                                    mentionText,
                                    list,
                                    mentionable = mentions
                                )
                            )
                        )
                    },
                    {
                        // If the sheet has no context, the snackbar text falls back to an empty
                        // string; a null userName still goes into the format.
                        AppUtils.showSnackbar(
                            sheet.binding.root.rootView,
                            sheet.context?.getString(
                                R.string.comment_deleted_of,
                                event.message?.userName
                            ) ?: ""
                        )
                    }
                ).showDialogIfNotAdded(
                sheet.childFragmentManager,
                LiveChatOptionDialog::class.java.name
            )
        } else if (event is LiveStreamSheet.Event.ShowOnScreenReaction) {
            // The reaction type, or an empty string when it is null, is mapped by heartIconMapper
            // and converted to Int for the view; isSelf is passed through.
            sheet.bindingRegular.reactionView.showReaction(
                ReactionIconMapper.heartIconMapper(event.reaction.reactionType.orEmpty()).toInt(),
                event.isSelf
            )
        } else if (event is LiveStreamSheet.Event.ShowGiftAnimations) {
            // Gift messages are handed to sheet.playerGifts to emit; nothing is drawn directly
            // here.
            sheet.playerGifts.emitMessage(event.giftMessage)
        } else if (event is LiveStreamSheet.Event.ShowUiAction) {
            // A new UiActionHandler is built for each event and invoked at once; it gets the
            // manager, not the sheet.
            UiActionHandler(event.uiAction, sheet.manager)()
        }
    }
}
