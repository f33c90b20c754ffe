/*
 * Runs a form screen that either creates a live room or edits an existing one, chosen by the
 * "isEdit" extra. onCreate reads the room, the mode flags and the source screen from the intent,
 * then bindRoomOptions fills the form, wires every listener and calls loadParticipants, which
 * creates the participant adapter. Date, time, comment-limit, room-type and invite screens write
 * into shared fields: the schedule strings, chatWait values, isPrivate/isTicketed, hostList and
 * speakerSet. On submit, validateForm gates submitRoom, which turns that state into one
 * CreateRoomRequest, sends it through LiveViewModel and, on success, logs analytics, notifies
 * LiveTrigger and finishes.
 */
package noice.app.modules.live.activity

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale
import javax.inject.Inject
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.model.Action
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.Participant
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.RoomData
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.modules.live.viewmodel.UploadViewModel
import noice.app.modules.podcast.model.MentionUser
import noice.app.modules.search.model.SearchResult
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import unnamed.ActivityEditRoomBinding
import unnamed.AnalyticsUtil
import unnamed.BaseActivity
import unnamed.CommentTimeLimitSheet
import unnamed.DateFormatter
import unnamed.ImageCropDialog
import unnamed.ImagePickerBottomSheet
import unnamed.OnItemClickListener
import unnamed.ParticipantAdapter
import unnamed.PrivateRoomDialog
import unnamed.RecordingHintDialog
import unnamed.ResourceStatus as Status
import unnamed.SelectionListener
import unnamed.Utils
import unnamed.isVideoRoom
import unnamed.putParam
import unnamed.setVisible
import unnamed.showDialogIfNotAdded as showSafely

@AndroidEntryPoint
class EditRoomActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate; every other method reads it, so none of them may run
     * before onCreate.
     */
    lateinit var binding: ActivityEditRoomBinding

    /**
     * Activity-scoped view model; submitRoom calls createRoom or updateRoomById on it and observes
     * the returned LiveData with this activity as owner.
     */
    private val liveViewModel: LiveViewModel by viewModels()
    /**
     * Bound into the layout in onCreate and seeded with the current cover URL in edit mode;
     * submitRoom sends currentUrl only when isUrlChanged() is true.
     */
    val uploadViewModel: UploadViewModel by viewModels()

    /**
     * Checked before creating a room that goes live at once; while it reports active, creation is
     * refused with a snackbar and no request is sent.
     */
    @Inject
    lateinit var liveStreamManager: LiveStreamManager

    /**
     * Stays null in create mode; in edit mode it comes from the "intent_live_room_data" extra.
     * Reads go through ?. so a missing extra falls back to the defaults at each site.
     */
    private var liveRoom: LiveRoom? = null
    /**
     * The same list instance is handed to hostAdapter, so every change here is followed by
     * notifyDataSetChanged. In create mode index 0 holds the current user as host.
     */
    private var hostList = ArrayList<Participant>()
    /**
     * Insertion-ordered and free of duplicates by Participant equality. After an invite, hostList
     * is rebuilt from this set, so anyone missing here disappears from the list.
     */
    private var speakerSet = LinkedHashSet<Participant>()
    private lateinit var hostAdapter: ParticipantAdapter

    /**
     * Sent as the room's chat wait time when switchChatWaitTime is on; replaced by the
     * comment-limit sheet's selection.
     */
    var chatWaitSeconds: Int = 15
    /**
     * Position passed to CommentTimeLimitSheet as the preselected entry; in edit mode it comes
     * from indexOf over chatWaitOptions.
     */
    var chatWaitIndex: Int = 0
    /**
     * Lookup table for chatWaitIndex: a saved wait of 60 maps to index 3, and a value not in the
     * list maps to -1.
     */
    private val chatWaitOptions = arrayListOf(15, 30, 45, 60, 180, 300)
    /**
     * Kept so the selection callback can dismiss the same sheet it came from.
     */
    private var commentTimeLimitDialog: CommentTimeLimitSheet? = null

    /**
     * Read once from the "isEdit" extra; it picks prefill versus defaults, update versus create,
     * and how status is derived.
     */
    private var isEditMode: Boolean = false
    /**
     * Starts from the "isSchedule" extra but onNowSwitchChanged overwrites it with the inverse of
     * switchSekarang, so in create mode it becomes true only after that switch is toggled off.
     */
    private var isScheduled: Boolean = false

    /**
     * Holds "yyyy-MM-dd" text; empty means no date yet, which validateForm rejects and
     * checkScheduleTime reports as 3.
     */
    private var scheduleDate: String = ""
    /**
     * Holds "HH:mm:ss" text with seconds always "00"; submitRoom joins it to scheduleDate with a
     * space before converting to UTC.
     */
    private var scheduleTime: String = ""
    /**
     * Set false by validateForm and true by the pickers; onNowSwitchChanged uses these flags to
     * decide whether the error labels show again.
     */
    private var isDateValid: Boolean = true
    private var isTimeValid: Boolean = true
    /**
     * Captured once when the activity is built, so the time picker opens at that moment's hour and
     * minute, not at the current time.
     */
    private var calendar = Calendar.getInstance()
    private var extraData: ExtraData? = null
    /**
     * Set from the saved room in edit mode or from LiveTypeActivity's result; submitRoom maps the
     * pair to type and subtype.
     */
    private var isPrivate: Boolean = false
    private var isTicketed: Boolean = false
    private var sourceScreen: String = "" // Screen that opened this activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditRoomBinding.inflate(layoutInflater)
        binding.setUploadViewModel(uploadViewModel)
        // Needed for data-binding expressions that read LiveData from the bound view models to
        // keep updating.
        binding.lifecycleOwner = this
        binding.setExperimentUtils(ExperimentUtils.instance)
        
        setContentView(binding.root)

        // Retrieve source screen
        sourceScreen = intent.getStringExtra("SOURCE_SCREEN") ?: ""

        if (intent.hasExtra("intent_live_room_data")) {
            // API 33 and above use the typed getter; older versions use the deprecated untyped one
            // with a safe cast, so an extra of the wrong type yields null instead of throwing.
            liveRoom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("intent_live_room_data", LiveRoom::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("intent_live_room_data") as? LiveRoom
            }
        }

        // Capture flags
        isEditMode = intent.getBooleanExtra("isEdit", false)
        isScheduled = getIntent().getBooleanExtra("isSchedule", false)
        // True for any create and for editing a scheduled room; false only when editing a room
        // that is not scheduled.
        val isAudioVideoToggleEnabled = (isScheduled && isEditMode) || !isEditMode

        // The layout reads this value; the same flag is also passed to bindRoomOptions, which uses
        // it to gate the video switch listener.
        binding.setIsAudioVideoToggleEnabled(isAudioVideoToggleEnabled)

        extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("EXTRA_DATA", ExtraData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("EXTRA_DATA") as? ExtraData
        }
        // Must come after liveRoom and the mode flags are read, because every branch in
        // bindRoomOptions depends on them.
        bindRoomOptions(isAudioVideoToggleEnabled)
    }

    /**
     * Prefills the form from liveRoom in edit mode or sets create defaults, registers listeners,
     * builds the participant list and finally applies video mode. The video switch listener is
     * registered before the switch is set, so prefill can fire it; the other switch listeners are
     * registered after prefill, so setting those switches calls no handler.
     */
    private fun bindRoomOptions(isAudioVideoToggleEnabled: Boolean) {
        // The limit comes from remote app config; when the config or field is missing, 360
        // characters is used.
        val maxChars = PrefUtils.getAppConfig()?.live_config?.liveChatMaxCharLimit ?: 360
        // Appends to the existing filter array instead of replacing it, so filters declared in the
        // layout keep working.
        binding.edtPin.filters = binding.edtPin.filters + InputFilter.LengthFilter(maxChars)
        binding.switchVideoRoom.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isAudioVideoToggleEnabled) {
                setVideoRoomMode(isChecked)
            }
        }
        if (isEditMode) {
            // Because the listener above is already registered, checking the switch here runs
            // setVideoRoomMode when toggling is enabled.
            binding.switchVideoRoom.isChecked = liveRoom.isVideoRoom()
            // Seeds the cover with the room's coverPhotoUrl if it is non-empty, otherwise the
            // host's original image, otherwise an empty string.
            uploadViewModel.resetUrl(
                if (!liveRoom?.data?.coverPhotoUrl.isNullOrEmpty())
                    liveRoom?.data?.coverPhotoUrl
                else
                    liveRoom?.roomHost?.user?.originalImage ?: ""
            )
            binding.toolbar.setToolbarTitle(getString(R.string.edit_room))
            binding.textRoomName.setText(liveRoom?.title ?: "")
            binding.textRoomDescription.setText(liveRoom?.description ?: "")
            val isOpenRoom = false
            // Edit mode always starts with switchSekarang off; its listener is attached later, so
            // isScheduled keeps the value from the intent.
            binding.switchSekarang.isChecked = isOpenRoom
            val pinnedComment = liveRoom?.pinnedComment?.comment?.chatText
            // The pin field is filled only when the saved pinned text is non-empty; otherwise it
            // keeps its layout default.
            if (!pinnedComment.isNullOrEmpty()) {
                binding.edtPin.setText(liveRoom?.pinnedComment?.comment?.chatText)
            }

            // Editing a scheduled room shows the schedule, participant, type and recording
            // controls, fills them, and then locks the fields that may not change.
            if (isScheduled) {
                binding.textSekarang.visibility = View.VISIBLE
                binding.switchSekarang.visibility = View.VISIBLE
                binding.textRoomTanggal.visibility = View.VISIBLE
                binding.textRoomJamMulai.visibility = View.VISIBLE
                binding.textHostAndTamu.visibility = View.VISIBLE
                binding.textCariHostAtauTamuLayout.visibility = View.VISIBLE
                binding.recyclerHosts.visibility = View.VISIBLE
                binding.imgVip.visibility = View.VISIBLE
                binding.labelRoomType.visibility = View.VISIBLE
                binding.textPrivate.visibility = View.VISIBLE
                binding.switchRecording.visibility = View.VISIBLE
                binding.textRecording.visibility = View.VISIBLE
                binding.layoutScheduleOptions.visibility = View.VISIBLE
                scheduleDate = DateFormatter.convertDateFormat(
                    liveRoom?.scheduledTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd"
                )
                binding.textRoomTanggal.text = scheduleDate
                // The ":00" suffix turns the "HH:mm" result into the same "HH:mm:ss" shape that
                // the time picker writes.
                scheduleTime = DateFormatter.convertDateFormat(
                    liveRoom?.scheduledTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm"
                )+":00"
                binding.textRoomJamMulai.text = scheduleTime
                // The label shows both names for private plus ticketed, one name for either alone,
                // and is hidden when the room is neither.
                if (liveRoom?.type == "private" && liveRoom?.subtype == "ticketed") {
                    binding.txtType.text =
                        getString(R.string.private_text) + " & " + getString(R.string.ticketd)
                    binding.txtType.visibility = View.VISIBLE
                    isPrivate = true
                    isTicketed = true
                } else if (liveRoom?.type == "private") {
                    binding.txtType.text = getString(R.string.private_text)
                    binding.txtType.visibility = View.VISIBLE
                    isPrivate = true
                    isTicketed = false
                } else if (liveRoom?.subtype == "ticketed") {
                    binding.txtType.text = getString(R.string.ticketd)
                    binding.txtType.visibility = View.VISIBLE
                    isPrivate = false
                    isTicketed = true
                } else {
                    binding.txtType.text = ""
                    binding.txtType.visibility = View.GONE
                    isPrivate = false
                    isTicketed = false
                }

                binding.switchRecording.isChecked = liveRoom?.showRecording ?: false
                // Runs after the values above are set, so the greyed-out controls still show the
                // saved state.
                disableEditFields()
            } else {
                // Editing a room that is not scheduled hides the schedule, participant, type and
                // recording controls entirely.
                binding.textSekarang.visibility = View.GONE
                binding.switchSekarang.visibility = View.GONE
                binding.textRoomTanggal.visibility = View.GONE
                binding.textRoomJamMulai.visibility = View.GONE
                binding.textHostAndTamu.visibility = View.GONE
                binding.textCariHostAtauTamuLayout.visibility = View.GONE
                binding.recyclerHosts.visibility = View.GONE
                binding.imgVip.visibility = View.GONE
                binding.switchRecording.visibility = View.GONE
                binding.labelRoomType.visibility = View.GONE
                binding.textPrivate.visibility = View.GONE
                binding.textRecording.visibility = View.GONE
                binding.layoutScheduleOptions.visibility = View.GONE
            }
            // Restore private/ticketed flags from the saved room
            if (liveRoom?.type == "private" && liveRoom?.subtype == "ticketed") {
                isPrivate = true
                isTicketed = true
            } else if (liveRoom?.type == "private") {
                isPrivate = true
                isTicketed = false
            } else if (liveRoom?.subtype == "ticketed") {
                isPrivate = false
                isTicketed = true
            } else {
                isPrivate = false
                isTicketed = false
            }
            binding.switchAllowSpeakers.isChecked = liveRoom?.data?.isRaiseHandAllowed ?: false
            // A saved wait time of 0 or null leaves the switch off and hides the duration text.
            binding.switchChatWaitTime.isChecked = (liveRoom?.data?.chatWaitTime ?: 0) > 0
            if(binding.switchChatWaitTime.isChecked){
                binding.textChatWaitTime.visibility = View.VISIBLE
            } else{
                binding.textChatWaitTime.visibility = View.GONE
            }
            binding.btnSubmit.text = getString(R.string.simpan)
            if ((liveRoom?.data?.chatWaitTime ?: 0) > 0) {
                // A saved wait time not found in chatWaitOptions gives -1, which is passed to the
                // sheet unchanged; 180 gives 4.
                chatWaitIndex = chatWaitOptions.indexOf(
                    liveRoom?.data?.chatWaitTime ?: 15
                )
                chatWaitSeconds = liveRoom?.data?.chatWaitTime ?: 15
                binding.textChatWaitTime.text =
                    Utils.formatDuration((liveRoom?.data?.chatWaitTime ?: 0).toLong())
            } else {
                // Defaults to the first option, 15 seconds, so turning the switch on later sends
                // 15 unless the sheet picks another value.
                chatWaitIndex = 0
                chatWaitSeconds = 15
                binding.textChatWaitTime.text = Utils.formatDuration(
                    15L
                )
            }
        } else {
            // In create mode only the title, button text and schedule container are set; the other
            // views keep their layout visibility.
            binding.toolbar.setToolbarTitle("")
            binding.btnSubmit.text = getString(R.string.buat_room)
            binding.layoutScheduleOptions.visibility = View.VISIBLE
        }
        binding.toolbar.setBackClick { onBackClick() }
        binding.layoutCover.btnPickImage.setOnClickListener { onCoverImageClick(it) }
        // Registered after prefill, so setting switchSekarang in edit mode did not call
        // onNowSwitchChanged.
        binding.switchSekarang.setOnCheckedChangeListener { buttonView, isChecked -> onNowSwitchChanged(buttonView, isChecked) }
        binding.switchChatWaitTime.setOnCheckedChangeListener { buttonView, isChecked -> onChatWaitSwitchChanged(buttonView, isChecked) }
        binding.textRoomName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Counts untrimmed characters, 3 to 60 inclusive; validateForm adds a blank check
                // on top of this.
                val valid = s.toString().length in 3..60
                binding.textRoomNameError.visibility = if (valid) View.GONE else View.VISIBLE
            }
        })
        binding.textRoomTanggal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.textRoomTanggalError.visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        })
        binding.textRoomJamMulai.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.textRoomJamMulaiError.visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE

            }
        })
        binding.btnSubmit.setOnClickListener {
            // For a video room, recording, speaker permission and every participant row, including
            // the create-mode host, are cleared before validation, so they stay cleared even when
            // validateForm returns false.
            if (binding.switchVideoRoom.isChecked) {
                binding.switchRecording.isChecked = false
                binding.switchAllowSpeakers.isChecked = false
                hostList.clear()
                speakerSet.clear()
                // hostAdapter is lateinit; loadParticipants creates it at the end of this method,
                // before any click can arrive.
                hostAdapter.notifyDataSetChanged()
            }
            if (validateForm()) {
                submitRoom()
            }
        }
        binding.textCariHostAtauTamuLayout.setOnClickListener { onInviteSpeakerClick(it) }
        binding.textRoomTanggal.setOnClickListener { onDateClick(it) }
        binding.textRoomJamMulai.setOnClickListener { onTimeClick(it) }
        binding.textChatWaitTime.setOnClickListener { onCommentTimeLimitClick(it) }
        binding.textPrivate.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP) {
                // compoundDrawables[2] is the right-hand drawable; a release whose rawX lies
                // within its width of the view's right edge opens the info dialog and consumes the
                // event. Any other touch returns false so normal handling continues.
                if (e.rawX >= binding.textPrivate.right - binding.textPrivate.compoundDrawables[2].bounds.width()) {
                    val dialog = PrivateRoomDialog.newInstance()
                    dialog.show(supportFragmentManager, "PrivateRoomDialog")
                    return@setOnTouchListener true
                }
            }
            false
        }
        binding.textRecording.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP) {
                if (e.rawX >= binding.textRecording.right - binding.textRecording.compoundDrawables[2].bounds.width()) {
                    val dialog = RecordingHintDialog.newInstance()
                    dialog.show(supportFragmentManager, "RecordingHintDialog")
                    return@setOnTouchListener true
                }
            }
            false
        }

        binding.viewVip.setOnClickListener {
            // Passes the current flags so LiveTypeActivity opens with them; its result is handled
            // by privateLauncher.
            val intent = LiveTypeActivity.createIntent(this, isPrivate, isTicketed)
            privateLauncher.launch(intent)
        }
        // Must run inside this method, because it creates hostAdapter, which the submit listener
        // above uses.
        loadParticipants()
         // Applies video mode for edited video rooms even when the switch listener ignores
         // changes, as it does for rooms that are not scheduled.
         if (liveRoom.isVideoRoom() && isEditMode) {

            setVideoRoomMode(true)
        }
    }

    /**
     * In edit mode every saved participant is converted and added to both hostList and speakerSet;
     * in create mode only the current user is added, as host, and only to hostList. inviteLauncher
     * depends on that split when it rebuilds the list.
     */
    private fun loadParticipants() {
        if (isEditMode) {
            if (liveRoom?.roomParticipants!= null &&
                liveRoom?.roomParticipants!!.isNotEmpty()
            ) {
                liveRoom?.roomParticipants?.forEach {
                    // The current user's row shows the localized "you" text instead of a username;
                    // if both ids are null the comparison is also true.
                    val user = if(it.user?.id ==             PrefUtils.getUser()?.id){
                        getString(R.string.you)
                    } else {
                        it.user?.userName
                    }
                    val participant = Participant(
                        displayName = it.user?.displayName,
                        userName = user,
                        image = it.user?.smallImage,
                        participantUserId = it.user?.id ?: "",
                        type = it.type,
                        status = it.status,
                        isVerified = it.user?.isVerified ?: false,
                        isSubscribed = it.user?.isSubscribed,
                        creatorProfile = it.user?.creatorProfile,
                    )
                    hostList.add(participant)
                    speakerSet.add(
                        participant
                    )
                }
            }
        } else {
            // The creator is listed as type "host", which submitRoom later uses to drop this row
            // from the participants it sends.
            val participant = Participant(
                displayName = PrefUtils.getUser()?.displayName,
                userName = getString(R.string.you),
                image = PrefUtils.getUser()?.originalImage,
                participantUserId = PrefUtils.getUser()?.id ?: "",
                type = "host",
                status = "invited",
                isVerified = PrefUtils.getUser()?.isVerified ?: false,
                isSubscribed = PrefUtils.getUser()?.isSubscribed,
                creatorProfile = PrefUtils.getUser()?.creatorProfile,
            )
            hostList.add(participant)
        }

        hostAdapter = ParticipantAdapter(
            this, hostList,
            object : OnItemClickListener<Participant> {
                override fun onItemClicked(data: Participant, action: Int) {
                    // 170: remove the participant from the list
                    if (action == 170){
                        hostList.remove(data)
                        speakerSet.remove(data)
                        hostAdapter.notifyDataSetChanged()
                        val bundle = Bundle()
                        bundle.putParam("speakerUserId", data.participantUserId ?: "")
                        bundle.putParam("speakerUsername", data.userName ?: "")
                        bundle.putParam("speakerName", data.displayName ?: "")
                        AnalyticsUtil.logEvent("live_speaker_cleared", bundle)
                    }

                }
            }
        )
        binding.recyclerHosts.adapter = hostAdapter
    }

    /**
     * Opens on today's date in UTC milliseconds; DateValidatorPointForward.now() disables all
     * earlier days. The positive listener is attached after show(), which still works because a
     * click arrives only later.
     */
    private fun showDatePicker() {

        val materialDateBuilder =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select date")
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds()) // Default to today
                .setCalendarConstraints(
                    CalendarConstraints.Builder()
                        .setValidator(DateValidatorPointForward.now())
                        .build()
                )

        val picker = materialDateBuilder.build()
        picker.show(supportFragmentManager, "DatePicker")

        picker.addOnPositiveButtonClickListener {
            // The picker returns a UTC-midnight timestamp; DateFormatter turns it into
            // "yyyy-MM-dd", the format that checkScheduleTime and submitRoom expect.
            scheduleDate = DateFormatter.formatDate(Date(it), "yyyy-MM-dd")
            binding.textRoomTanggal.text = scheduleDate
            if (scheduleDate.isNotEmpty()) {
                binding.textRoomTanggalError.visibility = View.GONE
                isDateValid = true
            }
        }

    }

    private fun onDateClick(v: View) {
        showDatePicker()
    }

    /**
     * Opens at the hour and minute held in calendar; a confirmed time is stored only if
     * checkScheduleTime returns 1.
     */
    private fun showTimePicker() {
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)

        val picker = MaterialTimePicker.Builder()
            .setTitleText("Select Room time")
            .setHour(currentHour)
            .setMinute(currentMinute)
            .build()

        picker.show(supportFragmentManager, "TimePicker")

        picker.addOnPositiveButtonClickListener {
            val hour = picker.hour
            val minute = picker.minute
            val flag = checkScheduleTime(hour, minute)
            if (flag == 1) {
                // Pads to two digits: hour 9 and minute 5 become "09:05", stored as "09:05:00".
                val formattedHour = if (hour < 10) "0$hour" else hour.toString()
                val formattedMinute = if (minute < 10) "0$minute" else minute.toString()

                val selectedTime = "$formattedHour:$formattedMinute"
                scheduleTime = "$selectedTime:00"
                binding.textRoomJamMulai.text = scheduleTime
                if (scheduleTime.isNotEmpty()) {
                    binding.textRoomJamMulaiError.visibility = View.GONE
                    isTimeValid = true
                }
            } else if (flag == 2) {
                Utils.showToast(this, getString(R.string.msg_past_time_selected))
            } else if (flag == 3) {
                Utils.showToast(this, getString(R.string.msg_room_live_date))
            }
        }
    }

    private fun onTimeClick(v: View) {
        showTimePicker()
    }

    private fun onCommentTimeLimitClick(v: View) {
        // The sheet gets the current index and reports back an (index, seconds) pair; both are
        // stored, the label is updated and the sheet is dismissed.
        commentTimeLimitDialog = CommentTimeLimitSheet.newInstance(chatWaitIndex, object : SelectionListener<Pair<Int, Int>> {
          override fun onItemSelected(item: Pair<Int, Int>) {
            val (index, seconds) = item
            chatWaitIndex = index
            chatWaitSeconds = seconds
            binding.textChatWaitTime.text = Utils.formatDuration(chatWaitSeconds.toLong())
            dismissCommentTimeLimitDialog()
          }
        })
        commentTimeLimitDialog?.setCancelable(true)
        // Skips showing the sheet once the activity is finishing, when a fragment transaction is
        // no longer wanted.
        if (!this.isFinishing) {
            commentTimeLimitDialog?.show(
                supportFragmentManager,
                "CommentTimeLimitDialog"
            )
        }
    }

    fun dismissCommentTimeLimitDialog() {
        if (!isFinishing) {
            commentTimeLimitDialog?.dismiss()
        }
    }

    /**
     * Registered in a property initializer so registration happens while the activity is built,
     * before it starts, as the Activity Result API requires. A cancelled result keeps the previous
     * flags.
     */
    private var privateLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Store results in variables and update UI
                isPrivate = result.data?.getBooleanExtra("isPrivate", false) ?: false
                isTicketed = result.data?.getBooleanExtra("isTicketed", false) ?: false

                if (isPrivate && isTicketed) {
                    binding.txtType.text =
                        getString(R.string.private_text) + " & " + getString(R.string.ticketd)
                    binding.txtType.visibility = View.VISIBLE
                } else if (isPrivate) {
                    binding.txtType.text = getString(R.string.private_text)
                    binding.txtType.visibility = View.VISIBLE
                } else if (isTicketed) {
                    binding.txtType.text = getString(R.string.ticketd)
                    binding.txtType.visibility = View.VISIBLE
                } else {
                    binding.txtType.text = ""
                    binding.txtType.visibility = View.GONE
                }
            }
        }

    /**
     * Each selected user becomes a "speaker" with status "invited" and is added to speakerSet;
     * hostList is then rebuilt as the create-mode host, if any, followed by the set in order.
     */
    val inviteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            data?.let {

                // When the extra is missing the result is null, nothing is added, and the list is
                // still rebuilt from the existing set.
                val selectedUsers =  it.getParcelableArrayListExtra<SearchResult>("SELECTED_LIST")
                // The first entry is read before the list is rebuilt and may be missing. In create
                // mode it holds the current user as host.
                val hostTemp = hostList.firstOrNull()

                selectedUsers?.forEach {
                    val item: SearchResult? = it
                    if (item != null) {
                        val user = item.user
                        val participant = Participant(
                            user?.displayName,
                            user?.userName,
                            user?.originalImage,
                            user?.isVerified ?: false,
                            user?.id,
                            "speaker",
                            "invited",
                            user?.isVerified ?: false,
                            user?.isSubscribed,
                            user?.creatorProfile
                        )
                        speakerSet.add(
                            participant
                        )
                    }
                }
                hostList.clear()
                // In edit mode the loaded participants already sit in speakerSet, so the old first
                // row is not put back separately.
                if (!isEditMode && hostTemp != null) {
                    hostList.add(0, hostTemp)
                }
                hostList.addAll(speakerSet)
                hostAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onCoverImageClick(v: View) {
        // A picked image goes through the crop dialog; the cropped file is uploaded (CropCallback).
        val dialog = ImagePickerBottomSheet.newInstance({ uri: Uri ->
            ImageCropDialog.newInstance(uri, callback = CropCallback(this))
                .showSafely(supportFragmentManager, ImageCropDialog::class.java.name)
        }, UserImageAction(this))

        // Goes through the showDialogIfNotAdded extension, imported here as showSafely.
        dialog.showSafely(
            supportFragmentManager,
            ImagePickerBottomSheet::class.java.name
        )
    }

    private fun onInviteSpeakerClick(v: View) {
        inviteLauncher.launch(
            InviteSpeakerActivity.newIntent(
                this,
                pageName = "Live_CreateRoom_Page"
            )
        )
    }

    /**
     * Hides the date and time fields while the switch is on and sets isScheduled to its inverse;
     * turning it off shows an error again only if validation had flagged a missing value.
     */
    private fun onNowSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        binding.textRoomTanggal.visibility = if (isChecked) View.GONE else View.VISIBLE
        binding.textRoomJamMulai.visibility = if (isChecked) View.GONE else View.VISIBLE
        isScheduled = !isChecked
        binding.textRoomTanggalError.visibility = if (isChecked || isDateValid) View.GONE else View.VISIBLE
        binding.textRoomJamMulaiError.visibility = if (isChecked || isTimeValid) View.GONE else View.VISIBLE
    }

    private fun onChatWaitSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        binding.textChatWaitTime.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Video rooms hide the participant list, invite entry, speaker permission and recording
     * controls; audio rooms show them again.
     */
    private fun setVideoRoomMode(isRoomVideo: Boolean) {

        // Hide/show elements as needed
        binding.textHostAndTamu.setVisible(!isRoomVideo)
        binding.textCariHostAtauTamuLayout.setVisible(!isRoomVideo)
        binding.recyclerHosts.setVisible(!isRoomVideo)
        binding.switchAllowSpeakers.setVisible(!isRoomVideo)
        binding.switchRecording.setVisible(!isRoomVideo)
        binding.textRecording.setVisible(!isRoomVideo)
    }

    /**
     * Checks run in order name, date, time, and return on the first failure after focusing that
     * field. A name of "  a  " passes: trimmed it is not blank and its raw length is 5.
     */
    private fun validateForm(): Boolean {
        // Title Validation
        if (binding.textRoomName.text.toString().trim().isEmpty() || binding.textRoomName.text.toString().length < 3 || binding.textRoomName.text.toString().length > 60) {
            binding.textRoomNameError.visibility = View.VISIBLE
            binding.textRoomName.requestFocus()
            return false
        }

        // Date & Time Validation (Only if "Now" is OFF)
        if (!binding.switchSekarang.isChecked && isScheduled) {
            if (scheduleDate.isEmpty()) {
                binding.textRoomTanggalError.visibility = View.VISIBLE
                binding.textRoomTanggal.requestFocus()
                isDateValid = false
                return false
            } else if (scheduleTime.isEmpty()) {
                binding.textRoomJamMulaiError.visibility = View.VISIBLE
                binding.textRoomJamMulai.requestFocus()
                isTimeValid = false

                return false
            }
        }


        return true
    }

    /**
     * The time is joined without padding, for example hour 9 and minute 5 give "9:5:00".
     * SimpleDateFormat parsing accepts this because colons separate the numeric fields. Parsing
     * uses the default time zone, and the result must lie strictly after now. A parse failure
     * leaves the result at 2.
     */
    private fun checkScheduleTime(hour: Int, minute: Int): Int {
        // return 1 for valid, 2 for past or unparsable time and 3 for empty date
        if (scheduleDate.isEmpty()) return 3
        var flag = 2
        try {
            val now = Date()
            val pattern = "yyyy-MM-dd HH:mm:ss"
            val format = SimpleDateFormat(pattern, Locale.ROOT)
            val selectedDate = "$scheduleDate $hour:$minute:00"
            val time = format.parse(selectedDate)
            flag = if (time != null && time.after(now)) 1 else 2
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }

    /**
     * Shows loading, builds the request from form state and either updates or creates the room;
     * the errorView is hidden again on success, on error, or when creation is refused.
     */
    private fun submitRoom() {
        binding.errorView.showLoading()
        // The host is not sent along with the invited participants
        val host = hostList.firstOrNull { it.type == "host" }
        val participants = ArrayList(hostList)
        if (host != null) {
            participants.remove(host)
        }
        // Computed in every case but sent only for scheduled rooms; otherwise scheduledTime is set
        // to null below.
        val scheduledDateTime = DateFormatter.toUtcTime("$scheduleDate $scheduleTime")

        // Check toggle state for "Now"
        val isNowSelected = binding.switchSekarang.isChecked

        // Edit of an "upcoming" room gives "grace" when starting now and "upcoming" otherwise; an
        // edit of any other status gives "live". Create gives "live" or "upcoming". In edit mode
        // request.status is cleared later, so this value reaches only LiveTrigger.
        val status = if (isEditMode) {
            if (liveRoom?.status == "upcoming") {
                if (isNowSelected || !isScheduled) {
                    "grace"
                } else {
                    "upcoming"
                }
            } else {
                "live"
            }
        } else {
            if (isNowSelected || !isScheduled) {
                "live"
            } else {
                "upcoming"
            }
        }

        // When neither flag is set, type and subtype fall back to the saved room's values, or to
        // "public" and "normal" in create mode.
        val baseType = liveRoom?.type ?: "public"
        val baseSubtype = liveRoom?.subtype ?: "normal"

        val (type, subtype) = if (isPrivate && isTicketed) {
            "private" to "ticketed"
        } else if (isPrivate) {
            "private" to "normal"
        } else if (isTicketed) {
            "public" to "ticketed"
        } else {
            baseType to baseSubtype
        }
        // The wait time is sent as 0 when the switch is off, whatever chatWaitSeconds holds.
        val chatWaitTime = if (binding.switchChatWaitTime.isChecked) chatWaitSeconds else 0
        val request = CreateRoomRequest(
            RoomData(
                "",
                "",
                chatWaitTime,
                binding.switchAllowSpeakers.isChecked,
                null,
                null,
                null,
                null,
                if (uploadViewModel.isUrlChanged()) uploadViewModel.currentUrl else null
            ),
            binding.textRoomDescription.text.toString(),
            "",
            true,
            participants,
            null,
            "",
            status,
            binding.textRoomName.text.toString(),
            type,
            subtype,
            streamingMode = if (binding.switchVideoRoom.isChecked) "video" else "audio"
        )
        // With pin text present, an existing pinned comment has its chatText replaced in place and
        // is reused; otherwise a new pinned LiveMessage is built from the current user with a
        // fresh id and the current time. An empty field sets no pinnedComment.
        if (binding.edtPin.text?.isNotEmpty() == true){
            if (liveRoom?.pinnedComment!=null){
                liveRoom?.pinnedComment?.comment?.chatText = binding.edtPin.text.toString().trim()
                request.pinnedComment = liveRoom?.pinnedComment
                } else {
                request.pinnedComment = PinChat(
                    LiveMessage(
                        Utils.generateId(),
                        PrefUtils.getUser()?.id,
                        PrefUtils.getUser()?.displayName,
                        PrefUtils.getUser()?.userName,
                        PrefUtils.getUser()?.smallImage,
                        "",
                        0L,
                        PrefUtils.getAppUserType(),
                        "host",
                        PrefUtils.getUser()?.isVerified,
                        PrefUtils.getUser()?.creatorProfile?.isActive,
                        true,
                        HashMap<String, MentionUser>(),
                        "pinned",
                        LiveMessage.GiftContent(null, null, null, 0),
                        ArrayList<Action>(),
                        System.currentTimeMillis(),
                        binding.edtPin.text.toString().trim(),
                        PrefUtils.getUser()?.isSubscribed,
                        PrefUtils.getUser()?.creatorProfile?.nPlusBadge
                    )
                )
            }
        }
        request.showRecording = binding.switchRecording.isChecked
        liveRoom?.showRecording = binding.switchRecording.isChecked
        // Rooms that start now send no scheduled time, and edits of such rooms also send no
        // participant list.
        if (binding.switchSekarang.isChecked || !isScheduled) {
            request.scheduledTime = null
            if (isEditMode) {
                request.roomParticipants = null
            }

        } else {
            request.scheduledTime = scheduledDateTime
        }

        if (isEditMode) {
            request.status = null
            // The observer reacts only to SUCCESS with data or to ERROR; other states leave the
            // loading view up.
            liveViewModel.updateRoomById(request, liveRoom?.id.toString())
                .observe(this) {
                    if (it != null && it.status == Status.SUCCESS && it.data != null) {
                        binding.errorView.hide()
                        val bundle = Bundle()
                        bundle.putParam("roomName", liveRoom?.title ?: "")
                        bundle.putParam("roomId", liveRoom?.id ?: "")
                        bundle.putParam("hostUserId", PrefUtils.getUser()?.id ?: "")
                        bundle.putParam("schedule", liveRoom?.scheduledTime ?: "")
                        bundle.putParam("hostName", PrefUtils.getUser()?.userName ?: "")
                        AnalyticsUtil.logEvent("live_room_updated", bundle)

                        // Per-speaker analytics for live_speaker_updated
                        val oldSpeakers = liveRoom?.roomParticipants?.filter { it.type == "speaker" } ?: emptyList()
                        oldSpeakers.forEach { speaker ->
                            val speakerBundle = Bundle()
                            speakerBundle.putParam("roomName", liveRoom?.title ?: "")
                            speakerBundle.putParam("roomId", liveRoom?.id ?: "")
                            speakerBundle.putParam("speakerUserId", speaker.user?.id ?: "")
                            speakerBundle.putParam("speakerUsername", speaker.user?.userName ?: "")
                            speakerBundle.putParam("speakerName", speaker.user?.displayName ?: "")
                            AnalyticsUtil.logEvent("live_speaker_updated", speakerBundle)
                        }

                        // Scheduled edits report a status update and show a snackbar; other edits
                        // report the room as live. Both paths then finish.
                        if (isScheduled) {
                            LiveTrigger.notifyRoomStatusUpdated(liveRoom?.id,status)
                            Utils.showSnackBar(binding, getString(R.string.room_changed_successfully))
                        } else {
                            LiveTrigger.notifyRoomLived(liveRoom?.id, status)
                        }
                        finish()
                    } else if (it != null && it.status == Status.ERROR) {
                        binding.errorView.hide()
                        // A server message is shown as a toast; without one, a fixed snackbar text
                        // is shown.
                        if (!it.message.isNullOrEmpty()) {
                            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                        } else {
                            Utils.showErrorSnackBar(binding, getString(R.string.cant_change_room_near_live_time))

                        }
                    }
                }
        } else {
            // Going live now while a stream is already active stops here without calling
            // createRoom.
            if (liveStreamManager.isActive() && status == "live") {
                binding.errorView.hide()
                Utils.showErrorSnackBar(binding, getString(R.string.cant_create_roomm))
            } else {
                liveViewModel.createRoom(request)
                    .observe(this) {
                        // The created room is read from the data field of the BaseModel wrapper;
                        // success needs that room to be non-null.
                        if (it != null && it.status == Status.SUCCESS && ((it.data as BaseModel<*>?)?.data as LiveRoom?) != null) {
                            binding.errorView.hide()
                            val bundle = Bundle()
                            bundle.putParam("roomName", ((it.data as BaseModel<*>).data as LiveRoom?)?.title ?: "")
                            bundle.putParam("roomId", ((it.data as BaseModel<*>).data as LiveRoom?)?.id ?: "")
                            bundle.putParam("hostUserId", PrefUtils.getUser()?.id ?: "")
                            bundle.putParam("schedule", ((it.data as BaseModel<*>).data as LiveRoom?)?.scheduledTime ?: "")
                            bundle.putParam("hostName", PrefUtils.getUser()?.userName ?: "")
                            AnalyticsUtil.logEvent("live_room_created", bundle)

                            // Per-speaker analytics for live_speaker_invited
                            val speakers = ((it.data as BaseModel<*>).data as LiveRoom?)?.roomParticipants?.filter { it.type == "speaker" } ?: emptyList()
                            speakers.forEach { speaker ->
                                val speakerBundle = Bundle()
                                speakerBundle.putParam("roomName", ((it.data as BaseModel<*>).data as LiveRoom?)?.title ?: "")
                                speakerBundle.putParam("roomId", ((it.data as BaseModel<*>).data as LiveRoom?)?.id ?: "")
                                speakerBundle.putParam("speakerUserId", speaker.user?.id ?: "")
                                speakerBundle.putParam("speakerUsername", speaker.user?.userName ?: "")
                                speakerBundle.putParam("speakerName", speaker.user?.displayName ?: "")
                                AnalyticsUtil.logEvent("live_speaker_invited", speakerBundle)
                            }

                            // The derived status is passed as the action, so listeners can tell a
                            // live room from an upcoming one.
                            LiveTrigger.notifyRoomCreated(
                                id = ((it.data as BaseModel<*>).data as LiveRoom?)?.id,
                                action = status,
                                callSource = "Live_CreateRoom_Page"
                            )
                            finish()
                        } else if (it != null && it.status == Status.ERROR) {
                            binding.errorView.hide()
                            if (!it.message.isNullOrEmpty()) {
                                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                            } else {
                                Utils.showSnackBar(
                                    binding, getString(R.string.room_creation_failed)
                                )
                            }
                        }
                    }
            }
        }
    }

    /**
     * Greys out and disables the video, schedule and room-type controls. The recording controls
     * are locked as well unless the room is public, normal and audio.
     */
    private fun disableEditFields() {
        disableView(binding.switchVideoRoom)
        disableView(binding.switchSekarang)
        disableView(binding.textRoomTanggal)
        disableView(binding.textRoomJamMulai)
        disableView(binding.viewVip)
        disableView(binding.imgVip)
        disableView(binding.txtType)
        disableView(binding.textPrivate)
        // Recording stays editable only for public, normal, audio rooms
        if (liveRoom?.type == "public" && (liveRoom?.subtype == "normal") && !liveRoom.isVideoRoom()) {
            return
        } else {
            disableView(binding.switchRecording)
            disableView(binding.textRecording)
        }

    }

    /**
     * Disabling blocks input, and the 0.3 alpha is the only visual cue that the control is locked.
     */
    private fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.3f  // Make it look disabled
    }

    companion object
}
