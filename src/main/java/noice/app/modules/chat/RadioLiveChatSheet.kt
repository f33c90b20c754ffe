/*
 * Shows a full-height, non-draggable bottom sheet with a radio program's live chat, where a
 * logged-in user reads a Firestore message thread and posts into it. The arguments carry the radio
 * data, a parent message and a reply flag. onCreate reads them, onCreateView binds the parent
 * message and the mention input, and onViewCreated wires the click handlers and builds the query
 * and adapter. The adapter listens to Firestore from onStart until onStop, and a login change
 * stops it, rebuilds the list and starts it again. EventBus subscriptions, registered in onCreate
 * and removed in onDestroy, redraw the rows, switch between the user list and the content, or
 * dismiss the sheet.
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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.UUID
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.model.Message
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Comment
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.LoginDialogHelper
import unnamed.PlaybackState
import unnamed.RadioLiveChatBinding
import unnamed.SelectionListener

@Suppress("DEPRECATION")
class RadioLiveChatSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: RadioLiveChatBinding
    /**
     * Its id names the Firestore document holding the messages; "Noice" is used when it is null.
     */
    private var radio: ExoNotificationData? = null
    private var query: Query? = null
    private lateinit var ctx: Context
    private var isReply: Boolean = false
    /**
     * Its id filters the query to one thread and becomes the parentId of every posted message.
     */
    private var parentMessage: Message? = null
    /**
     * Stays null until updateCommentList runs for a logged-in user, so until then the listening
     * calls in onStart and onStop do nothing.
     */
    private var adapter: FirestoreRecyclerAdapter<*, *>? = null

    companion object {
        // Create a new instance of RadioLiveChatSheet with provided args
        fun newInstance(
            args: ExoNotificationData?,
            message: Message,
            isReply: Boolean
        ): RadioLiveChatSheet {
            // The bundle keys must match the ones onCreate reads back: "RADIO", "Message" and
            // "isReply".
            val fragment = RadioLiveChatSheet()
            val bundle = Bundle()
            bundle.putParcelable("RADIO", args)
            bundle.putParcelable("Message", message)
            bundle.putBoolean("isReply", isReply)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun generateId(): String {
        // Sums the lengths of several Build strings, most reduced modulo 10, into one small
        // number.
        val length =
            (Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
                    Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                    Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                    Build.TAGS.length % 10 + Build.TYPE.length + Build.USER.length % 10)
        // Joins the 36-character UUID string, the epoch milliseconds and that number with no
        // separator, giving an id such as the UUID followed by 1700000000000 and then 57.
        return UUID.randomUUID().toString() + System.currentTimeMillis() + length
    }


    /**
     * Shows either the login prompt or the list and input box. Only when logged in does it build a
     * new query and adapter, replacing any earlier ones.
     */
    private fun updateCommentList() {
        if (!PrefUtils.isLoggedIn()) {
            binding.loginPromptLayout.visibility = View.VISIBLE
            binding.rvMessages.visibility = View.GONE
            binding.createCommentView.visibility = View.GONE
            binding.loginButton.visibility = View.VISIBLE
        } else {
            binding.loginPromptLayout.visibility = View.GONE
            binding.rvMessages.visibility = View.VISIBLE
            binding.createCommentView.visibility = View.VISIBLE
            binding.loginButton.visibility = View.GONE

            binding.rvMessages.layoutManager = CustomLLManager(ctx, LinearLayoutManager.VERTICAL, false)
            val d = Date()
            // 86400000 ms is 24 hours, so if now is 100,000,000 ms the cutoff is 13,600,000 ms.
            val startTime = d.time - 86400000

            // Ordered by server timestamp and starting after the cutoff, so only messages from the
            // last 24 hours in this parent's thread appear.
            query = PlaybackState.firestore
                .collection("Comment")
                .document(radio?.id ?: "Noice")
                .collection("messages")
                .whereEqualTo("parentId", parentMessage?.id)
                .orderBy("timestamp")
                .startAfter(Date(startTime))

            // A FirestoreRecyclerAdapter shows nothing until startListening is called, which
            // onStart or the login-change handler does.
            adapter = MessageAdapter(
                ctx,
                query!!,
                radio?.id,
                radio
            )
            binding.rvMessages.adapter = adapter
            adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Treats a full refresh as an insert of every item, so it also hides the empty
                // view and scrolls to the end.
                override fun onChanged() = onItemRangeInserted(0, adapter?.itemCount ?: 0)

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (itemCount == 0) return
                    binding.emptyView.visibility = View.GONE
                    // For an insert at 5 of 3 items this scrolls to position 7, the newest
                    // message.
                    binding.rvMessages.scrollToPosition(positionStart + itemCount - 1)
                }
            })

            // The empty view is hidden and the list scrolled to the newest item if the adapter
            // already has items at this point, and again whenever items are inserted.
            if (adapter != null && adapter!!.itemCount > 0) {
                binding.emptyView.visibility = View.GONE
                binding.rvMessages.scrollToPosition(adapter!!.itemCount - 1)
            }
        }
    }


    private fun setupListeners() {
        binding.createCommentView.setOnCommentClick {
            submitComment()
        }

        binding.errorView.setOnReturnClick {
            resetErrorView()
        }

        // Hands both stored user image URLs to the input view for the avatar next to the text box.
        binding.createCommentView.loadProfileImage(
            PrefUtils.getUser()?.smallImage,
            PrefUtils.getUser()?.originalImage
        )

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        binding.loginButton.setOnClickListener {
            openHomeActivity(it)
        }
    }

    private fun submitComment() {
        // Blank input is ignored. The box is cleared as soon as the write is started, before
        // Firestore answers.
        if (binding.createCommentView.text.isNotEmpty()) {
            postComment(binding.createCommentView.text)
            binding.createCommentView.setText("")
        }
    }

    private fun resetErrorView() {
        binding.errorView.showDefaultError()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun openHomeActivity(view: View) {
        // Casts the context, so this throws if the sheet is attached to any activity other than
        // HomeActivity.
        LoginDialogHelper.showLoginForFavorite(ctx as HomeActivity)
    }

    /**
     * Runs when the dialog appears, because the material sheet frame only exists then.
     */
    private val setBottomSheetBehaviorCallback =
        DialogInterface.OnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val parent = bottomSheet.parent as CoordinatorLayout

                val behaviour = BottomSheetBehavior.from(bottomSheet)
                setSheetFullHeight(bottomSheet)

                // With dragging off and the peek height set to the whole screen, the sheet opens
                // fully and cannot be swiped down, so only the close button or a dismissing event
                // closes it.
                behaviour.isDraggable = false
                behaviour.peekHeight = AppUtils.getScreenHeight(ctx)
                // Asks the coordinator's parent for a new layout so the changed height and peek
                // take effect.
                parent.parent.requestLayout()
            }
        }

    private fun postComment(comment: String) {
        val mentionList = binding.createCommentView.mentionList

        // Builds the message as a plain map written straight to Firestore.
        val aMessage: MutableMap<String?, Any?> = HashMap()
        aMessage["userId"] = PrefUtils.getUser()?.id.toString()
        aMessage["name"] = PrefUtils.getUser()?.displayName.toString()
        aMessage["userName"] = PrefUtils.getUser()?.userName.toString()
        aMessage["userImage"] = PrefUtils.getUser()?.smallImage.toString()
        aMessage["chatText"] = comment
        // The server fills in timestamp, which is what the list orders and filters on. postedTime
        // is the device clock.
        aMessage["timestamp"] = FieldValue.serverTimestamp()
        aMessage["postedTime"] = System.currentTimeMillis()
        aMessage["id"] = generateId()
        aMessage["actions"] = ArrayList<Any>()
        aMessage["isVerified"] = PrefUtils.getUser()?.isVerified ?: false
        aMessage["isCreator"] = PrefUtils.getUser()?.creatorProfile?.isActive ?: false
        aMessage["isSubscribed"] = PrefUtils.getUser()?.isSubscribed ?: false
        aMessage["nPlusBadge"] = PrefUtils.getUser()?.creatorProfile?.nPlusBadge ?: false
        aMessage["mentions"] = mentionList

        // For replies
        aMessage["parentId"] = parentMessage?.id ?: ""
        aMessage["type"] = "reply"

        PlaybackState.firestore
            .collection("Comment")
            .document(radio?.id ?: "Noice")
            .collection("messages")
            .add(aMessage)
            .addOnSuccessListener {
                Log.e("Message - ", "Sent")
                binding.createCommentView.clearMentions()
            }
            .addOnFailureListener { e -> onPostFailure(e) }

        // Both analytics calls fire right away, whether or not the write later succeeds.
        AnalyticsLogger.logRadioEvent(
            radio?.catalogId,
            "live_chat_added",
            radio?.catalogTitle ?: "",
            radio?.id ?: "",
            radio?.title ?: "",
            ""
        )
        val bundle = Bundle()
        bundle.putString("radio title", radio?.title ?: "")
        bundle.putString("radio id", radio?.id ?: "")
        // Reads back the generated id so the event names the same comment that was written.
        bundle.putString("comment id", aMessage["id"].toString())
        AnalyticsEvents.trackBundleEvent(ctx, "radio comment added", bundle)
    }

    /**
     * Clears the mentions just as the success path does. The typed text was already cleared in
     * submitComment.
     */
    private fun onPostFailure(e: Exception) {
        Log.e("ERROR", e.message.toString())
        binding.createCommentView.clearMentions()
    }

    private fun bindParentMessage(parentMessage: Message?) {
        // With no parent message, the parent view is left unbound.
        if (parentMessage != null) {
            binding.parentMessageView.bind(
                parentMessage,
                radio,
                CommentListener(),
                false
            )
        }
    }

    // Sets the sheet to full height
    private fun setSheetFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Later uses of ctx, in the adapter, analytics, login and screen height, all rely on this
        // being set first.
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers before any view exists, and onDestroy unregisters, so events reach the sheet
        // for its whole life.
        EventBus.getDefault().register(this)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetKeyboardParent)
        // Extract arguments
        radio = arguments?.let {
            // On API 33 and newer the typed lookup is used. Older versions cast with as?, so a
            // value of the wrong type becomes null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("RADIO", ExoNotificationData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("RADIO") as? ExoNotificationData
            }
        }
        parentMessage = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("Message", Message::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("Message") as? Message
            }
        }
        isReply = arguments?.getBoolean("isReply") ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Sizing has to wait until the dialog is shown, so it is done in the show listener.
        dialog.setOnShowListener(setBottomSheetBehaviorCallback)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RadioLiveChatBinding.inflate(inflater, container, false)

        // Logs the screen view once per created view with the radio's catalog and program details,
        // using "" for any missing value.
        val bundle = Bundle()
        bundle.putString("screen_name", "Radio_Channel_LiveChat")
        bundle.putString("radioId", radio?.catalogId ?: "")
        bundle.putString("radioTitle", radio?.catalogTitle ?: "")
        bundle.putString("liveProgramId", radio?.id ?: "")
        bundle.putString("liveProgramTitle", radio?.subTitle ?: "")
        bundle.putString("entitySubtype", "radio")
        AnalyticsLogger.logEvent("screen_view", bundle)

        binding.createCommentView.setupUserList(
            "Radio_Channel_LiveChat",
            "Radio_Channel_LiveChat",
            binding.rvUser
        )

        // In reply mode the parent message is added to the input as a mention.
        if (isReply) {
            parentMessage?.let { binding.createCommentView.addMentionFromMessage(it) }
        }
        bindParentMessage(parentMessage)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        // Event code 147 redraws every row. Through the observer's onChanged, this also scrolls to
        // the last item.
        if (event.eventCode == 147) {
            // Get the current RecyclerView adapter and notify the UI
            val currentAdapter = adapter
            currentAdapter?.let {
                it.notifyDataSetChanged()
            }
        } else if (event.eventCode == 156) {
            // The cast throws if data is not a Boolean. For 156, true shows the user list over the
            // content.
            if (event.data as Boolean) {
                binding.rvUser.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.GONE
            } else {
                binding.rvUser.visibility = View.GONE
                binding.contentLayout.visibility = View.VISIBLE
            }
        } else if (event.eventCode == 157) {
            // Code 157 is the mirror of 156, so true here brings the content back and hides the
            // user list.
            if (event.data as Boolean) {
                binding.rvUser.visibility = View.GONE
                binding.contentLayout.visibility = View.VISIBLE
            } else {
                binding.rvUser.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.GONE
            }
        }
    }


    /**
     * EventBus delivers each OpenIndexEvent to this handler and to the one below, and each
     * dismisses on a different event id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenProfile(event: OpenIndexEvent) {
        if (event.eventId == "OPEN_USER_PAGE_WITH_USER_NAME") {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so Firestore updates arrive only while the sheet is started.
        adapter?.startListening()
    }

    override fun onStop() {
        super.onStop()
        adapter?.stopListening()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is ready. updateCommentList creates the adapter
        // before onStart starts it.
        setupListeners()
        updateCommentList()
    }

    /**
     * Passed to the parent message view, where clicks are ignored.
     */
    class CommentListener : SelectionListener<Comment> {
        override fun onItemClicked(data: Comment, position: Int) {
            // Clicks on the parent message need no handling here
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginChangeEvent) {
        // Stops the current adapter before updateCommentList may replace it, then starts whatever
        // adapter holds afterwards.
        adapter?.stopListening()
        updateCommentList()
        adapter?.startListening()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenIndexEvent) {
        if (event.eventId == "OPEN_USER_PAGE") {
            dismiss()
        }
    }

}
