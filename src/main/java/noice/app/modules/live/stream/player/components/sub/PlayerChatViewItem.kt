/*
 * Builds one chat row view. On construction it inflates a binding that holds a compose view,
 * attaches it to itself, and wraps itself in a ChatItemViewHolder. setData fills the compose view
 * with a ChatMessageItem for one LiveMessage and reads speaker state from liveStreamManager to
 * pick the role label. Clicks are passed on to LiveTrigger, EventBus, a BadgeDialog or the URI
 * handler rather than handled here.
 */
package noice.app.modules.live.stream.player.components.sub

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.LiveStreamManager
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils
import unnamed.BadgeDialog
import unnamed.ChatBaseView
import unnamed.ChatMessageItem
import unnamed.LivePlayerChatComposeItemBinding
import unnamed.LiveRoomUtils

class PlayerChatViewItem : ChatBaseView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The holder is created in init, so it is ready when the constructor returns, and its item
     * points back to this view.
     */
    final lateinit var holder: ChatItemViewHolder
    /**
     * This is read inside the composition, not directly in setData, so it must be assigned before
     * the content is first composed or that access throws.
     */
    final lateinit var liveStreamManager: LiveStreamManager

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        // The row takes the full width and sizes its height to its content, so it grows with the
        // message text.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // attachToParent is true, so the inflated layout becomes a child of this view, and the
        // holder's itemView is this view.
        holder = ChatItemViewHolder(this, LivePlayerChatComposeItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        ))
    }

    /**
     * Each call replaces the compose content, so a rebound row shows only the latest message. For
     * example, binding message A and then message B leaves only B and its click handlers active.
     */
    fun setData(message: LiveMessage, isHighlight: Boolean = false, customSubtext: String? = null) {
        // If the binding or compose view is null, this call does nothing and the row keeps its
        // earlier content.
        holder.binding?.apply {
            composeView?.setContent {
                // The handler is captured here because LocalUriHandler.current can only be read
                // during composition, and the link callback below runs later, outside composition.
                val clipboard = LocalUriHandler.current
                // Collecting the flow as state recomposes the row on each emission, so the role
                // label follows changes to the speaker list without a rebind.
                val state by liveStreamManager.stateFlow.collectAsState()

                val roleType = LiveRoomUtils.getParticipantRoleLabel(state.speakers, message)
                // Only the exact, case-sensitive type "gift" marks the message as a gift.
                val isGift = message.type == "gift"

                // The badge handlers unwrap the compose view's context to an AppCompatActivity and
                // show a BadgeDialog tagged with its class name. If the context is not such an
                // activity, no dialog is shown. The VIP handler passes "VIP_BADGE" to the dialog.
                // Author names are posted as an OpenIndexEvent on the default EventBus. URLs open
                // through the captured URI handler. Role-chip and comment clicks are sent through
                // LiveTrigger with the whole message.
                ChatMessageItem(
                    modifier = Modifier,
                    message = message,
                    roleType = roleType,
                    isGift = isGift,
                    customSubtext = customSubtext,
                    isHighlight = isHighlight,
                    onRoleChipClick = {
                        LiveTrigger.notifyChatProfileClick(message)
                    },
                    onBadgeClick = { assetFile ->
                        val activity = AppUtils.unwrapContextBase(composeView.context) as? AppCompatActivity
                        activity?.supportFragmentManager?.let { BadgeDialog.newInstance().show(it, BadgeDialog::class.java.name) }
                    },
                    onVipBadgeClick = { assetFile ->
                        val activity = AppUtils.unwrapContextBase(composeView.context) as? AppCompatActivity
                        activity?.supportFragmentManager?.let { BadgeDialog.newInstance("VIP_BADGE").show(it, BadgeDialog::class.java.name) }
                    },
                    onAuthorNameClick = { authorName ->
                        EventBus.getDefault().post(OpenIndexEvent(
                            "OPEN_USER_PAGE_WITH_USER_NAME",
                            authorName,
                            "Comment"
                        ))
                    },
                    onUrlClick = { url ->
                        clipboard.openUri(url)
                    },
                    onCommentClick = {
                        LiveTrigger.notifyChatCommentClick(message)
                    }
                )
            }
        }
    }

    class ChatItemViewHolder(view: View, val binding: LivePlayerChatComposeItemBinding?)
        : RecyclerView.ViewHolder(view) {
        /**
         * item is null when the wrapped view is not a PlayerChatViewItem, and the adapter then
         * skips binding that holder.
         */
        var item : PlayerChatViewItem? = view as? PlayerChatViewItem
    }
}
