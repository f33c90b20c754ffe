/*
 * Lets a host write or edit the pinned chat message of a live room, in one of two modes. When
 * opened with `start`, Save builds a `LiveMessage`, wraps it in a `PinChat`, stores it on
 * `liveRoom` and sends it through `LiveViewModel.pinChat`; on success it fires `LiveTrigger` and
 * closes. When opened with `startForResult`, it prefills draft text, and Save hands the trimmed
 * text back to the caller without any request. `onCreate` must read the extras before binding the
 * views, because `bindViews` reads `liveRoom` and `tempPinMessage`.
 */
package noice.app.modules.live.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ActivityPinChatBinding
import unnamed.AppUtils
import unnamed.PlaybackState
import unnamed.ResourceStatus
import noice.app.modules.live.activity.RoomSettingsActivityBase

class PinChatActivity : RoomSettingsActivityBase() {
    lateinit var binding: ActivityPinChatBinding
    var liveRoom: LiveRoom? = null
    var clientRole: String? = null
    var tempPinMessage: String? = null

    private val viewModel: LiveViewModel by viewModels()

    private fun readIntentExtras() {
        if (intent.hasExtra("live_room")) {
            // On API 33 and above the typed lookup is used; below that, the untyped value is
            // safe-cast, so an extra of another type leaves `liveRoom` null.
            liveRoom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(
                "live_room",
                LiveRoom::class.java) else intent.getParcelableExtra<Parcelable>("live_room") as? LiveRoom
        }

        if (intent.hasExtra("CLIENT_ROLE")) {
            clientRole = intent.getStringExtra("CLIENT_ROLE")
        }

        // Stays null unless `startForResult` supplied it; a non-null value switches `bindViews`
        // into draft mode.
        tempPinMessage = intent?.getStringExtra("temp_pin_message")
    }

    fun onBackClicked(v: View) {
        finish()
    }

    fun onSaveClicked(v: View) {
        if (!binding.edtPin.text.isNullOrEmpty()) {

            binding.tvError.visibility = View.GONE

            // A non-null `callingActivity` means a caller is waiting for a result, so the text
            // goes back in the result Intent instead of to the API.
            if (callingActivity != null) {

                val data = Intent()
                data.putExtra("temp_pin_message", binding.edtPin.text.toString().trim())

                setResult(RESULT_OK, data)
                finish()

            } else {
                //proceed for api request
                submitPinChat()
            }
        } else {
            binding.tvError.visibility = View.VISIBLE
        }
    }

    private fun bindViews() {
        binding.toolbar.setNavigationOnClickListener { v -> onBackClicked(v) }

        val configs = PrefUtils.appConfig()
        // Falls back to 360 characters when the app config or its live settings are missing.
        val maxLimit = configs?.live_config?.liveChatMaxCharLimit ?: 360

        // `+=` appends the length filter to any filters the field already has rather than
        // replacing them.
        binding.edtPin.filters += InputFilter.LengthFilter(maxLimit)

        if(liveRoom?.pinnedComment?.comment != null) {
            if(!liveRoom?.pinnedComment?.comment?.chatText.isNullOrEmpty()) {
                binding.edtPin.setText(liveRoom?.pinnedComment?.comment?.chatText.toString())
            }
            binding.btnSave.text = getString(R.string.update_pin_chat)
            binding.tvTitle.text = getString(R.string.update_pin_chat)

        } else {
            binding.btnSave.text = getString(R.string.update_live_pin_chat)
            binding.tvTitle.text = getString(R.string.add_pin_chat)
        }

        // Runs after the room branch, so draft text and its labels override any prefill or labels
        // set from an existing pinned comment.
        tempPinMessage?.let {
            binding.edtPin.setText(it)

            binding.tvTitle.text = getString(R.string.live_schedule)
            binding.btnSave.text = getString(R.string.save_and_apply)
        }
        binding.btnSave.setOnClickListener { v -> onSaveClicked(v) }
    }

    private fun submitPinChat() {
        binding.errorView.clear()

        // When editing, the existing comment id is kept; otherwise a new id comes from
        // `AppUtils.generateDeviceId`.
        val commentId = if(liveRoom?.pinnedComment?.comment != null)
                            liveRoom?.pinnedComment?.comment?.id
                        else AppUtils.generateDeviceId()

        val message = LiveMessage(
            id = commentId,
            userId = PrefUtils.currentUser()?.id,
            name = PrefUtils.currentUser()?.displayName,
            userName = PrefUtils.currentUser()?.userName,
            userImage = PrefUtils.currentUser()?.smallImage,
            parentId = null,
            agoraUid = null,
            sessionId = null,
            role = "host",
            isVerified = PrefUtils.currentUser()?.isVerified,
            isCreator = null,
            isActive = PrefUtils.currentUser()?.creatorProfile?.isActive,
            mentions = hashMapOf(),
            type = "pinned",
            gift = LiveMessage.GiftContent(null, null, null, 0),
            timetoken =  System.currentTimeMillis(),
            chatText = binding.edtPin.text.toString().trim(),
            isSubscribed = PrefUtils.currentUser()?.isSubscribed,
            nPlusBadge = PrefUtils.currentUser()?.creatorProfile?.nPlusBadge
        )

        val pinnedChat = PinChat(comment = message)
        // Copies the previous `PinChat` id, which is null when nothing was pinned before.
        pinnedChat.id = liveRoom?.pinnedComment?.id

        // The room's pinned comment is replaced before the request is sent, so `liveRoom` holds
        // the new text even if the request later fails. The fields cleared below include
        // `mentions`, which was just set to an empty map.
        liveRoom?.pinnedComment = pinnedChat
        liveRoom?.pinnedComment?.pinnedBy = null
        liveRoom?.pinnedComment?.comment?.actions = null
        liveRoom?.pinnedComment?.comment?.agoraUid = null
        liveRoom?.pinnedComment?.comment?.mentions = null
        liveRoom?.pinnedComment?.comment?.parentId = null
        liveRoom?.pinnedComment?.comment?.sessionId = null

        // Observed with this activity as the lifecycle owner; a room without an id sends an empty
        // string as the room id.
        viewModel.pinChat(liveRoom?.id ?: "", liveRoom?.pinnedComment!!).observe(this) { handleResource(it) }
    }

    /**
     * Only SUCCESS and ERROR are handled; any other status is ignored. On error the activity stays
     * open so Save can be pressed again.
     */
    private fun handleResource(resource: Resource<Any>?) {
        if (resource?.status == ResourceStatus.SUCCESS) {
            binding.errorView.hide()
            LiveTrigger.pinnedChatUpdated(liveRoom)
            finish()
        } else if (resource?.status == ResourceStatus.ERROR) {
            binding.errorView.hide()
            AppUtils.showMessage(this, getString(R.string.something_is_wrong))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPinChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: extras must be populated before `bindViews` chooses its labels and
        // prefill.
        readIntentExtras()
        bindViews()
    }

    companion object Launcher {
        fun start(ctx: Context, room: LiveRoom?, clientRole: String?) {
            val starter = Intent(ctx, PinChatActivity::class.java)
            starter.putExtra("live_room", room)
            starter.putExtra("CLIENT_ROLE", clientRole)
            ctx.startActivity(starter)
        }

        /**
         * No room extra is passed, so `liveRoom` stays null here and the draft labels from
         * `tempPinMessage` are the ones shown.
         */
        fun startForResult(context: Context, pinText: String, activityResultLauncher: ActivityResultLauncher<Intent>) {
            val starter = Intent(context, PinChatActivity::class.java)
            starter.putExtra("temp_pin_message", pinText)
            activityResultLauncher.launch(starter)
        }
    }
}
