/*
 * Shows a bottom-sheet dialog where the user reads and posts the live chat for one radio program.
 * The messages are stored in a Firestore "messages" subcollection. newInstance passes the radio as
 * a parcelable argument, and onCreate reads it back. After the views are wired, setupUIState shows
 * either a login placeholder or builds the query, a snapshot listener for status messages and the
 * list adapter. onStart and onStop start and stop the adapter, while onDestroy removes the
 * snapshot listener and the EventBus subscription. Bus events refresh the list, switch two views,
 * dismiss the sheet or rebuild the state after a login change.
 */
package noice.app.modules.chat

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import unnamed.AnalyticsLogger
import unnamed.AnalyticsEvents
import unnamed.AppUtils
import unnamed.PlaybackState
import unnamed.Utils
import unnamed.LiveChatSheetBinding
import unnamed.NetworkUtils
import java.util.Date
import java.util.UUID

class LiveChatSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so every method that touches views relies on the view having been
     * created.
     */
    private lateinit var binding: LiveChatSheetBinding
    /**
     * Captured in onAttach and used for strings, the network check, the login dialog host and the
     * screen height.
     */
    private lateinit var ctx: Context
    /**
     * Null when the argument is missing or has another type; every use then falls back to an empty
     * string or a default document id.
     */
    private var radio: ExoNotificationData? = null
    /**
     * Built only by the logged-in branch of setupUIState and stays null otherwise.
     */
    private var query: Query? = null
    private var adapter: FirestoreRecyclerAdapter<*, *>? = null
    /**
     * A second listener on the same query that only drives the status layout, separate from the
     * adapter's own listening.
     */
    private var commentsRegistration: ListenerRegistration? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the subscribers below receive events
        // for the whole lifetime of the fragment.
        EventBus.getDefault().register(this)
        setStyle(STYLE_NORMAL, R.style.BottomSheetKeyboardParent)
        arguments?.let {
            // On API 33 and above the typed getParcelable is used; older versions use the untyped
            // call plus a safe cast, which yields null for any other type.
            radio = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                    "RADIO",
                    ExoNotificationData::class.java
                )
            } else it.getParcelable<Parcelable>("RADIO") as? ExoNotificationData
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on show because the dialog's sheet view can be looked up only after the dialog is
        // shown.
        dialog.setOnShowListener { dialogInterface ->
            configureBottomSheet(dialogInterface)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LiveChatSheetBinding.inflate(inflater, container, false)
        // A null radio logs empty strings for all four identifiers.
        AnalyticsLogger.logEvent(
            "screen_view", Bundle().apply {
                putString("screen_name", "Radio_Channel_LiveChat")
                putString("radioId", radio?.catalogId ?: "")
                putString("radioTitle", radio?.catalogTitle ?: "")
                putString("liveProgramId", radio?.id ?: "")
                putString("liveProgramTitle", radio?.subTitle ?: "")
                putString("entitySubtype", "radio")
            }
        )
        binding.commentView.setup(
            "Radio_Channel_LiveChat",
            "Radio_Channel_LiveChat",
            binding.rvUser
        )
        return binding.root
    }

    /**
     * This runs after onViewCreated, so an adapter built by setupUIState on the first show starts
     * listening here, and stopListening in onStop pairs with it.
     */
    override fun onStart() {
        super.onStart()
        adapter?.startListening()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupUIState()
    }

    override fun onStop() {
        super.onStop()
        adapter?.stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        commentsRegistration?.remove()
        EventBus.getDefault().unregister(this)
    }

    private fun initViews() {
        binding.titleTV.text = ctx.getString(R.string.live_chat)
        binding.commentView.setOnCommentClick {
            sendCommentIfNotEmpty()
        }
        binding.actionView.visibility = View.GONE
        binding.errorView.setOnReturnClick {
            hideErrorView()
        }
        binding.commentView.setProfileImages(
            PrefUtils.getUser()?.smallImage,
            PrefUtils.getUser()?.originalImage
        )

        binding.closeBtn.setOnClickListener {
            onCloseClick(it)
        }

        binding.loginPLaceHolder.setOnClickListener {
            onLoginClick(it)
        }
    }

    private fun sendCommentIfNotEmpty() {
        // Empty text is ignored. When offline, a snackbar is shown and the typed text stays so the
        // user can send it again.
        if (binding.commentView.text.length > 0) {
            if (NetworkUtils.isNetworkAvailable(ctx)) {
                sendMessage(binding.commentView.text)
                // Cleared as soon as the write is queued, before Firestore reports success or
                // failure.
                binding.commentView.text = ""
            } else {
                AppUtils.showSnackBar(
                    binding,
                    ctx.getString(R.string.this_action_requires_internet)
                )
                binding.errorView.hide()
            }
        }
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    private fun onCloseClick(it: View) {
        dismiss()
    }

    private fun onLoginClick(it: View) {
        val loginData = ExperimentUtils.getLoginDialogData("login-on-live-chat")
        // If there is no login dialog host for this context, the click does nothing.
        Utils.getLoginDialogHost(ctx)?.let {
            it.showLoginDialog(
                loginDialogData = loginData
            )
        }
    }

    /**
     * Public and called both from onViewCreated and from the login-change handler, so it must work
     * when called repeatedly on the same view.
     */
    fun setupUIState() {
        // If the user is not logged in, he can not comment on the radio's chat
        if (!PrefUtils.isLoggedIn()) {
            binding.noCommentView.visibility = View.VISIBLE
            binding.noCommentTV.text = ctx.getString(R.string.no_live_chat_yet)
            binding.loginTV.text = ctx.getString(R.string.so_lets_get_started_first)
            binding.messagesRV.visibility = View.GONE
            binding.commentView.visibility = View.GONE
            binding.loginPLaceHolder.visibility = View.VISIBLE
        } else {
            binding.noCommentView.visibility = View.GONE
            binding.messagesRV.visibility = View.VISIBLE
            binding.commentView.visibility = View.VISIBLE
            binding.loginPLaceHolder.visibility = View.GONE

            // The live-chat only shows the live-chat messages from the last 24 hours
            val twentyFourHours = 24 * 60 * 60 * 1000
            val oneDayBeforeNow = Date().time - twentyFourHours
            binding.messagesRV.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
            // Path Comment/{radio id}/messages, filtered on parentId, in ascending postedTime
            // order from the cutoff. For example, at now = 100,000,000 only messages with
            // postedTime >= 13,600,000 match. The cutoff is fixed when the query is built.
            // sendMessage writes the same path, parentId and postedTime, so new messages match the
            // query.
            query =
                PlaybackState.firestore.collection("Comment").document(radio?.id ?: "Noice")
                    .collection("messages")
                    .whereEqualTo("parentId", radio?.id ?: "")
                    .orderBy("postedTime")
                    .startAt(oneDayBeforeNow)
            // Removing the old registration first keeps a second call (after a login change) from
            // leaving two listeners on the chat.
            commentsRegistration?.remove()
            commentsRegistration = query?.addSnapshotListener { value, e ->
                onCommentsChanged(value, e)
            }
            setupAdapter()
            // Scrolls to the last index only when the adapter already holds items; for example, 5
            // items scroll to position 4.
            if ((adapter?.itemCount ?: 0) > 0) {
                binding.chatStatusLayout.visibility = View.GONE
                binding.messagesRV.scrollToPosition((adapter?.itemCount ?: 1) - 1)
            }
        }
    }

    // If the retry button was clicked we try to load the chat again
    private fun onRetryClick(view: View) {
        // onStart has already run by the time retry is possible, so the rebuilt adapter must be
        // started here.
        setupAdapter()
        adapter?.startListening()
    }

    private fun onCommentsChanged(
        value: QuerySnapshot?,
        e: FirebaseFirestoreException?
    ) {
        // If the comments could not be loaded we show a retry option
        // Otherwise check whether comments are available, if not we show a no comments yet message
        // If comments are available, it will only be scrolled to the bottom
        if (e != null) {
            // Error state: shows the failure texts and icon, and wires the retry button only at
            // this point.
            binding.chatStatusLayout.visibility = View.VISIBLE
            binding.retryBtn.visibility = View.VISIBLE
            binding.chatStatusTV.text = ctx.getString(R.string.sorry_failed_to_load_live_chat)
            binding.chatStatusSubtitleTV.text = ctx.getString(R.string.lets_try_again)
            binding.chatStatusTV.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_failed_load_chat,
                0,
                0
            )
            binding.retryBtn.setOnClickListener {
                onRetryClick(it)
            }
        } else if (value == null || value.isEmpty) {
            // No snapshot or no matching documents: shows the empty-chat icon and hides the retry
            // button.
            binding.chatStatusLayout.visibility = View.VISIBLE
            binding.chatStatusTV.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_no_comment_yet,
                0,
                0
            )
            binding.retryBtn.visibility = View.GONE

        } else {
            binding.chatStatusLayout.visibility = View.GONE
            binding.retryBtn.visibility = View.GONE
            // With a null adapter this evaluates to (1) - 1 = 0.
            binding.messagesRV.scrollToPosition((adapter?.itemCount ?: 1) - 1)
        }
    }

    private fun setupAdapter() {
        // query must already be set, which only the logged-in branch of setupUIState does. The
        // retry button that reaches here is wired only from that query's listener. This adapter is
        // started by onStart, by the login-change handler or by onRetryClick, not here.
        adapter?.stopListening()
        adapter = MessageAdapter(ctx, query!!, radio?.id, radio)
        binding.messagesRV.adapter = adapter
        // Hidden on every rebuild; the snapshot listener shows it again on an error or an empty
        // result.
        binding.chatStatusLayout.visibility = View.GONE
    }

    fun sendMessage(comment: String) {
        // Taken before the write; the mentions are cleared only in the success and failure
        // callbacks.
        val mentions = binding.commentView.mentionList
        val data = hashMapOf<String, Any?>()
        val user = PrefUtils.getUser()
        data["userId"] = user?.id.toString()
        data["name"] = user?.displayName ?: ""
        data["userName"] = user?.userName ?: ""
        data["userImage"] = user?.smallImage ?: ""
        data["chatText"] = comment
        // timestamp is assigned by the server, but postedTime comes from the device clock, and the
        // query filters and orders on postedTime.
        data["timestamp"] = FieldValue.serverTimestamp()
        data["postedTime"] = System.currentTimeMillis()
        // Stored as a field of its own, separate from the document id that add() generates.
        data["id"] = generateMessageId()
        data["actions"] = arrayListOf<String>()
        data["isVerified"] = user?.isVerified ?: false
        data["isCreator"] = user?.creatorProfile?.isActive ?: false
        data["isSubscribed"] = user?.isSubscribed ?: false
        data["nPlusBadge"] = user?.creatorProfile?.nPlusBadge ?: false
        data["mentions"] = mentions
        data["parentId"] = radio?.id ?: ""
        data["type"] = "chat"
        PlaybackState.firestore.collection("Comment").document(radio?.id ?: "Noice")
            .collection("messages")
            .add(data)
            .addOnSuccessListener {
                // The comment text was already cleared, so on success only the mentions and
                // analytics are left to handle.
                Log.e("Message - ", "Sent")
                binding.commentView.clearMentions()
                AnalyticsEvents.trackBundleEvent(
                    ctx,
                    "radio comment added", Bundle().apply {
                        putString("radio title", radio?.catalogTitle ?: "")
                        putString("radio id", radio?.catalogId ?: "")
                        putString("comment id", data["id"].toString())
                    }
                )
            }
            .addOnFailureListener { onSendFailure(it) }
        // Logged as soon as the write is started, whatever its outcome.
        AnalyticsLogger.logRadioEvent(
            radio?.catalogId,
            "live_chat_added",
            radio?.catalogTitle ?: "",
            radio?.id ?: "",
            radio?.title ?: "",
            ""
        )
    }

    /**
     * Joins a random UUID string (36 characters), the current time in milliseconds and the decimal
     * digits of plus. plus adds up build-field lengths, most taken modulo 10; if every term were
     * 3, "36" would be appended.
     */
    fun generateMessageId(): String {
        val plus =
            Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                    Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                    Build.TAGS.length % 10 + Build.TYPE.length + Build.USER.length % 10
        return UUID.randomUUID().toString() + System.currentTimeMillis() + plus
    }

    private fun onSendFailure(it: Exception) {
        // Only logs and clears the mentions; the comment text that was already cleared is not
        // restored.
        Log.e("ERROR", it.message.toString())
        binding.commentView.clearMentions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        // Code 147 redraws the list. Codes 156 and 157 each carry a Boolean in data and set rvUser
        // and liveViewerCountView to opposite visibilities; a non-Boolean payload throws
        // ClassCastException at the cast.
        if (event.eventCode == 147) {
            adapter?.notifyDataSetChanged()
        } else if (event.eventCode == 156) {
            val showChatMessages: Boolean = event.data as Boolean
            if (showChatMessages) {
                binding.rvUser.visibility = View.VISIBLE
                binding.liveViewerCountView.visibility = View.GONE
            } else {
                binding.rvUser.visibility = View.GONE
                binding.liveViewerCountView.visibility = View.VISIBLE
            }
        } else if (event.eventCode == 157) {
            val showChatMessages = event.data as Boolean
            if (showChatMessages) {
                binding.rvUser.visibility = View.GONE
                binding.liveViewerCountView.visibility = View.VISIBLE
            } else {
                binding.rvUser.visibility = View.VISIBLE
                binding.liveViewerCountView.visibility = View.GONE
            }
        }
    }

    /**
     * This and onOpenProfile both receive OpenIndexEvent and each checks its own eventId; either
     * match closes the sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenIndexEvent) {
        if (event.eventId == "OPEN_USER_PAGE") {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenProfile(event: OpenIndexEvent) {
        if (event.eventId == "OPEN_USER_PAGE_WITH_USER_NAME") {
            dismiss()
        }
    }

    /**
     * setupUIState builds the adapter without starting it, and onStart has already passed, so the
     * adapter is started here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginChangeEvent) {
        setupUIState()
        adapter?.startListening()
    }

    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        // Assumes the dialog is a BottomSheetDialog, which super.onCreateDialog of this fragment
        // type returns; it returns early if the sheet frame is not found.
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val coordinator = bottomSheet.parent as CoordinatorLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val windowHeight = ctx.let { AppUtils.getScreenHeight(it) }
        behavior.isHideable = false
        // A peek height equal to the screen height opens the sheet at full height, and with
        // isHideable false it cannot be dragged away.
        behavior.peekHeight = windowHeight
        // Requests a layout pass so the new peek height takes effect on a sheet that is already
        // shown.
        coordinator.parent.requestLayout()
    }

    /**
     * Creates [LiveChatSheet] instances for a radio.
     */
    companion object {
        /**
         * A null radio is stored as a null parcelable, which onCreate reads back as a null radio.
         */
        fun newInstance(radio: ExoNotificationData?): LiveChatSheet {
            val liveChatSheet = LiveChatSheet()
            val args = Bundle()
            args.putParcelable("RADIO", radio)
            liveChatSheet.arguments = args
            return liveChatSheet
        }
    }
}
