/*
 * Shows a bottom sheet of actions for one live-room chat message: copy, delete, pin or replace a
 * pin, unpin, reply and report. Click handlers do no work themselves; they call
 * LiveChatOptionViewModel. Its results come back as events on eventFlow, and collectEvents turns
 * them into dialogs, activity launches, caller callbacks and dismissal. viewModelFactory must be
 * set before onCreateView, because that is where the view model is first read.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.live.activity.PinChatActivity
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.viewmodel.LiveChatOptionViewModel
import noice.app.modules.podcast.model.MentionUser

class LiveChatOptionSheet : LiveChatOptionSheetBase() {

    // The values are kept in the arguments, so a sheet that the system recreates reads them again.
    // The callbacks, which a bundle can't hold, are handed in by newInstance; a recreated sheet has
    // none.
    private val room: LiveRoom? get() = arguments?.getParcelable("ROOM")
    private val message: LiveMessage? get() = arguments?.getParcelable("MESSAGE")
    private val clientRole: String get() = arguments?.getString("CLIENT_ROLE").orEmpty()
    private var onReplyUser: ((List<Mentionable>, HashMap<String, MentionUser>, String) -> Unit)? = null
    private var onCommentDeleted: (() -> Unit)? = null

    /**
     * Must be assigned before the view model is first used, or reading it throws. The factory also
     * receives the message read from the arguments.
     */
    lateinit var viewModelFactory: LiveChatOptionViewModel.AssistedFactory
    private val viewModel by viewModels<LiveChatOptionViewModel> {
        LiveChatOptionViewModel.provideFactory(
            assistedFactory = viewModelFactory,
            liveMessage = message
        )
    }
    /**
     * Set in onCreateView; every later use goes through safe calls.
     */
    private var binding: LiveChatOptionBinding? = null

    companion object {
        /**
         * Builds the sheet with its argument bundle and stores the two callbacks directly on the
         * instance.
         */
        fun newInstance(
            room: LiveRoom?,
            message: LiveMessage?,
            clientRole: String,
            onReplyUser: (List<Mentionable>, HashMap<String, MentionUser>, String) -> Unit,
            onCommentDeleted: () -> Unit

        ): LiveChatOptionSheet {
            return LiveChatOptionSheet().apply {
                arguments = Bundle().apply {
                    putParcelable("ROOM", room)
                    putParcelable("MESSAGE", message)
                    putString("CLIENT_ROLE", clientRole)
                }
                this.onReplyUser = onReplyUser
                this.onCommentDeleted = onCommentDeleted
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        binding = LiveChatOptionBinding.inflate(
            inflater,
            container,
            false
        )
        // If the room already has a pinned chat, the message type is set to "pinned"; otherwise
        // the current type is kept.
        message?.type = if(viewModel.hasPinnedChat(room = room)) "pinned" else message?.type
        binding?.let {
            it.message = message
            // The layout gets its pinned flag from the same view-model check as the type change
            // above.
            it.isPinned = viewModel.hasPinnedChat(room = room)
            it.clientRole = clientRole
            it.listener = object : ReadMoreTextView2.Listener {
                override fun onMentionClicked(mention: String?) {
                    // Tapping a mention only closes the sheet.
                    dismissAllowingStateLoss()
                }

                override fun onExpand() {
                    // On expand, the chat content scrolls back to its top.
                    binding?.chatItem?.chatContent?.scrollTo(0, 0)
                }

                override fun onCollapse() {
                }
            }
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        collectEvents()
    }

    private fun bindClickListeners() {
        // The long-click, delete and row listeners only forward to the view model; the outcome
        // arrives later as an event.
        binding?.chatItem?.chatContent?.setOnLongClickListener { handleLongClick(it) }
        binding?.chatItem?.deleteRow?.setOnClickListener { onDeleteClick(it) }
        binding?.pinRow?.optionLayout?.setOnClickListener { onPinToggleClick(it) }
        // moderatorRow is wired to unpin and hideRow to reply, so the click handler names state
        // each row's action.
        binding?.moderatorRow?.optionLayout?.setOnClickListener { onUnpinClick(it) }
        binding?.hideRow?.optionLayout?.setOnClickListener { onReplyClick(it) }
        binding?.reportRow?.optionLayout?.setOnClickListener { onReportClick(it) }
    }

    private fun handleLongClick(it: View): Boolean {
        viewModel.copyComment()
        // Returning true consumes the long click, so no ordinary click also fires.
        return true
    }

    /**
     * Deletion happens only after the user confirms. Both texts include the message author's name,
     * and the result arrives as a DeleteComment event.
     */
    private fun onDeleteClick(it: View) {
        context?.let { ctx ->
            val deleteTitle = getString(R.string.delete_comment_username, message?.userName)
            val deleteMessage = getString(R.string.delete_comment_of_user,message?.userName)


            val cancelLabel = getString(R.string.batal)
            val confirmLabel = getString(R.string.yes_delete)

            DialogUtils.showConfirmationDialog(
                context = ctx,
                title = deleteTitle,
                message = deleteMessage,
                negativeText = cancelLabel,
                positiveText = confirmLabel,
                positiveClick = {
                    viewModel.deleteComment(room?.id ?: "")
                }
            )
        }
    }

    private fun onPinToggleClick(it: View) {
        // The branches are checked in order and the first match wins. A positive
        // hasPinnedChat(room) opens the pin screen, a positive hasPinnedChat(room, false) asks
        // before replacing, and anything else pins directly.
        when {
            viewModel.hasPinnedChat(room) -> {
              viewModel.openPinChat()
            }
            viewModel.hasPinnedChat(room, false) -> {
              viewModel.confirmReplacePin()
            }
            else -> viewModel.pinComment(room)
        }
    }

    private fun onUnpinClick(it: View) {
        viewModel.removePinComment(room = room)
    }

    private fun onReplyClick(it: View) {
       viewModel.replyToUser()
    }

    private fun onReportClick(view: View) {

           viewModel.reportUser()

    }


    /**
     * The collector runs in the fragment's lifecycleScope. Events that are plain objects are
     * matched with ==, and events that carry data are matched with is.
     */
    private fun collectEvents() =
        lifecycleScope.launch {
         viewModel.eventFlow.collect {

                 if (it == LiveChatOptionViewModel.Event.ReportUser){
                     val intent = Intent(requireContext(),ReportActivity::class.java)
                     // The report targets the message author's user id with entity type "user".
                     // The sheet closes once the activity is started.
                     intent.putExtra("ENTITY_ID",message?.userId)
                     intent.putExtra("ENTITY_TYPE","user")
                     startActivity(intent)
                     dismissAllowingStateLoss()
                 }

                 else if (it == LiveChatOptionViewModel.Event.CopyComment) {
                     // Copies the message text, or an empty string if there is no message. The
                     // snackbar is shown from the callback passed to the clipboard helper.
                     ShareHelper.copyToClipboard(
                         ctx = requireContext(),
                         textToCopy = message?.chatText ?: "") {
                         Utils.showSnackbar(binding?.root?.rootView, getString(R.string.message_text_copied))
                     }
                 }
                 else if (it is LiveChatOptionViewModel.Event.DeleteComment){
                     // The caller is told only about a successful delete, but the sheet closes
                     // either way.
                     if (it.success) {
                         onCommentDeleted?.invoke()
                     }
                     dismissAllowingStateLoss()
                 }
                 else if (it is LiveChatOptionViewModel.Event.AddPinComment){
                     dismissAllowingStateLoss()
                 }
                 else if (it is LiveChatOptionViewModel.Event.RemovePinComment){
                     dismissAllowingStateLoss()
                 }

                 else if (it is LiveChatOptionViewModel.Event.ReplyToUser) {

                     // Passes the mention data from the event to the caller's reply callback; a
                     // recreated sheet has no callback, and then only the dismissal follows.
                     onReplyUser?.invoke(it.mentions, it.mentionList, it.mentionText)
                     dismissAllowingStateLoss()


                 }
                 else if (it == LiveChatOptionViewModel.Event.OpenPinChat) {
                     // Opens the pin screen for this room and role, then closes the sheet.
                     PinChatActivity.Launcher.start(requireContext(),room,clientRole)
                     dismissAllowingStateLoss()
                }
                 else if (it == LiveChatOptionViewModel.Event.ConfirmReplacePin){
                     val title = getString(R.string.update_pin_chat)
                     val description = getString(R.string.update_pin_description)
                     val noLabel = getString(R.string.tidak)
                     val yesLabel = getString(R.string.Iyaap)

                     // Asks before an existing pin is replaced. The sheet stays open until a
                     // ReplacePinComment event arrives.
                     DialogUtils.showChoiceDialog(

                         context = requireContext(),
                         title = title,
                         message = description,
                         button1 = noLabel,
                         button2 = yesLabel,



                         listener = object : SelectionListener<Boolean> {
                             override fun onItemSelected(item: Boolean) {
                                 // The selected value is not checked, so any selection the dialog
                                 // reports starts the replacement.
                                 viewModel.replacePinComment(room = room)
                             }
                         }
                     )
                }
                 else if (it is LiveChatOptionViewModel.Event.ReplacePinComment){
                     dismissAllowingStateLoss()
                 }
                 else if (it is LiveChatOptionViewModel.Event.Loading){
                     // Shows or hides the progress indicator while a view-model request is
                     // running; this is the only event that leaves the sheet open.
                     binding?.progressIndicator?.setVisibleOrGone(it.loading)
                 }

         }

        }


}
