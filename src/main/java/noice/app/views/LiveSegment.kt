/*
 * Renders one card for a live, upcoming or replayed room and opens that content when tapped. The
 * constructor inflates the layout and wraps it in a ViewHolder whose binding every later call
 * uses. bind turns a HomeContent into a UIState, pushes it into the binding's state holder, and
 * also sets the badge images directly. A tap passes the stored entity type, previous screen and
 * extraData to Navigator. ctx is assigned only in setupView, so bind and applyCardSize depend on
 * construction having run it first.
 */
package noice.app.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.user.User
import noice.app.modules.dashboard.model.HomeContent
import noice.app.utils.PrefUtils

import unnamed.ApiCall
import unnamed.AppUtils
import unnamed.DateFormatter
import unnamed.LiveSegmentBinding
import unnamed.Navigator
import unnamed.NotificationPermissionHelper
import unnamed.ellipsize
import unnamed.isTrue
import unnamed.setVisibleOrGone

class LiveSegment : FrameLayout {
    /**
     * Assigned in setupView and read by bind and applyCardSize.
     */
    private lateinit var ctx: Context
    var entityType: String? = null
    private var label: String? = null
    private var previousScreen: String? = null
    /**
     * Set by the caller and passed unchanged to Navigator on tap; null unless assigned.
     */
    var extraData: ExtraData? = null

    lateinit var viewHolder: ViewHolder

    /**
     * The only constructor, so setupView has always set ctx and viewHolder before bind can run.
     */
    constructor(context: Context, entityType: String?, label: String?, previousScreen: String) : super(context) {
        this.entityType = entityType
        this.label = label
        this.previousScreen = previousScreen
        setupView(context)
    }

    fun setupView(context: Context) {
        this.ctx = context
        // Inflating with this as the root adds the layout as children of this FrameLayout, which
        // is where ViewHolder looks for liveLayout.
        inflate(ctx, R.layout.live_segment, this)
        viewHolder = ViewHolder(this)
    }

    fun bind(
        homeContent: HomeContent,
        pageSource: String,
        notificationPermissionHelper: NotificationPermissionHelper? = null
    ) {
        // A fresh default state on every bind means no field from previously bound content carries
        // over into the copy made below.
        val uiState = UIState()
        val stateData = ApiCall().apply { @Suppress("UNCHECKED_CAST") (this as androidx.lifecycle.MutableLiveData<Any?>).value = uiState }
        viewHolder.binding.setState(stateData)
        entityType = homeContent.entityType
        // The host is the first participant whose type is "host". With none, the name is empty and
        // every badge ends up hidden.
        var user: User? = homeContent.roomParticipants?.find { it.type == "host" }?.user

        // Set the display name
        val displayName = if (user?.id != null && user?.id == PrefUtils.getCurrentUser()?.id) {
            ctx.getString(R.string.you)
        } else {
            // orEmpty turns a missing host or name into "".
            user?.userName.ellipsize(9).orEmpty()
        }

        // Build the left and right info labels from status, scheduled time and recording
        val infoStateLeft: UIState.InfoState?
        val infoStateRight: UIState.InfoState?
        if (homeContent.status == "upcoming") {
            // An upcoming room with no scheduled time shows neither label, even when recording is
            // enabled.
            if (!homeContent.scheduledTime.isNullOrEmpty()) {
                infoStateLeft = UIState.InfoState(
                    text = DateFormatter.formatDateWithTodayLabel(
                        homeContent.scheduledTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MM - HH:mm",
                        "MM -"
                    )
                )

                // Show recording info if enabled
                infoStateRight = if (homeContent.showRecording) {
                    UIState.InfoState(
                        text = getContext().getString(R.string.label_rec),
                        drawableRes = R.drawable.ic_red_dot
                    )
                } else {
                    null
                }
            } else {
                infoStateLeft = null
                infoStateRight = null
            }
        } else if (homeContent.status != "live") {
            infoStateLeft = UIState.InfoState(
                text = getContext().getString(R.string.replay_live),
                drawableRes = R.drawable.ic_replay
            )
            // This label is hidden when the participant count is null or 0.
            infoStateRight = UIState.InfoState(
                text = AppUtils.formatPhoneNumber(homeContent.meta?.participantCount.toString()),
                isGone = homeContent.meta?.participantCount == null || homeContent.meta?.participantCount == 0
            )
        } else {
            // Live status: show participant count with the equalizer animation
            val participantCount = homeContent.meta?.participantCount?.let {
                // A count of 0 or a missing count leaves the equalizer with empty text. Any other
                // count, such as 1500, goes through AppUtils.formatPhoneNumber.
                if (it == 0) "" else AppUtils.formatPhoneNumber(it.toString())
            } ?: ""
            infoStateLeft = UIState.InfoState(text = participantCount, animate = true, type = "equalizer")

            // Show recording info if enabled
            infoStateRight = if (homeContent.showRecording) {
                UIState.InfoState(
                    text = getContext().getString(R.string.label_rec),
                    animate = true,
                    type = "recording"
                )
            } else {
                null
            }
        }
        // Copies onto the default state stored above and keeps its defaults for any field not
        // listed here.
        val updatedUIState = (stateData.getValue() as UIState?)?.copy(
            contentType = homeContent.contentType,
            userName = displayName,
            title = homeContent.title ?: "",
            isVipBadge = homeContent.subtype == "vip" || homeContent.subtype == "ticketed" || homeContent.type == "private",
            coverUrl = if (!homeContent.data?.coverPhotoUrl.isNullOrEmpty()) {
                homeContent.data?.coverPhotoUrl ?: ""
            } else {
                user?.originalImage ?: ""
            },
            infoStateLeft = infoStateLeft,
            infoStateRight = infoStateRight,
            isVerified = user?.isVerified,
            isCreator = user?.creatorProfile?.isActive,
            nPlus = user?.creatorProfile?.nPlusBadge,
            isSubscribed = user?.isSubscribed,
        )
        @Suppress("UNCHECKED_CAST") (stateData as androidx.lifecycle.MutableLiveData<Any?>).setValue(updatedUIState)
        // Both branches set visibility, so a reused card never keeps a badge from earlier content.
        if (user?.isVerified.isTrue()){
            viewHolder.binding.imgVerified.setVisibleOrGone(true)
        }else{
            viewHolder.binding.imgVerified.setVisibleOrGone(false)
        }
        // N+ wins over creator. If neither applies, both badges are hidden.
        if (user?.creatorProfile?.nPlusBadge.isTrue()){
            viewHolder.binding.imgNplus.setVisibleOrGone(true)
            viewHolder.binding.imgCreator.setVisibleOrGone(false)
        }
        else if (user?.creatorProfile?.isActive.isTrue()){
            viewHolder.binding.imgNplus.setVisibleOrGone(false)
            viewHolder.binding.imgCreator.setVisibleOrGone(true)
        }
        else {
            viewHolder.binding.imgNplus.setVisibleOrGone(false)
            viewHolder.binding.imgCreator.setVisibleOrGone(false)
        }
        // This image follows the host's isSubscribed and is separate from isVipBadge in the state.
        if (user?.isSubscribed.isTrue()){
            viewHolder.binding.imgVip.setVisibleOrGone(true)
        }else{
            viewHolder.binding.imgVip.setVisibleOrGone(false)
        }
        // The listener is replaced on every bind, so a tap uses the homeContent and pageSource of
        // the latest bind.
        viewHolder.binding.cardLayout.setOnClickListener {
            onCardClick(homeContent, this@LiveSegment, pageSource, it)
        }
    }

    private fun onCardClick(
        homeContent: HomeContent,
        segment: LiveSegment,
        previousSource: String,
        source: View
    ) {
        // pageSource is passed as the previous source, and the constructor's previousScreen is
        // passed as "" when null.
        Navigator.openHomeContent(
            homeContent,
            segment.entityType,
            previousSource,
            segment.previousScreen ?: "",
            extra = segment.extraData
        )
    }



    fun applyCardSize() {
        // Both the segment and cardLayout get new LayoutParams of the same fixed size, replacing
        // whatever params they had.
        val originalWidth = ctx.resources.getDimensionPixelSize(R.dimen.dp156)
        val originalHeight = ctx.resources.getDimensionPixelSize(R.dimen.dp180)
        val params = LayoutParams(originalWidth, originalHeight)
        layoutParams = params
        viewHolder.binding.cardLayout.layoutParams = LayoutParams(originalWidth, originalHeight)
    }

    /**
     * Lets the segment be held as a RecyclerView holder. The binding is attached to the liveLayout
     * child found inside the view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding: LiveSegmentBinding
        init {
            binding =  LiveSegmentBinding.bind(view.findViewById(R.id.liveLayout))
        }
    }

    /**
     * An immutable snapshot read through the binding. The Boolean? flags copy the host's nullable
     * fields as they are.
     */
    data class UIState(
        val contentType: String? = null,
        val userName: String = "",
        val title: String = "",
        val isVipBadge: Boolean = false,
        val coverUrl: String = "",
        val infoStateLeft: InfoState? = null,
        val infoStateRight: InfoState? = null,
        val isVerified: Boolean? = false,
        val isCreator: Boolean? = false,
        val nPlus: Boolean? = false,
        val isSubscribed: Boolean? = false,
    ) {
        /**
         * One info label. type defaults to "equalizer", and isGone asks for the label to be
         * hidden.
         */
        data class InfoState(
            val text: String = "",
            val drawableRes: Int? = null,
            val animate: Boolean = false,
            val type: String = "equalizer",
            val isGone: Boolean = false,
        )
    }

}
