/*
 * Handles a Community resource: on success it finds the user action matching UserAction.FOLLOW,
 * ignoring case. It stores that action's value in the fragment, posts an EventMessage with code
 * 130 for the media action and refreshes the follow button.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.rest.Resource
import org.greenrobot.eventbus.EventBus

class FollowResourceHandler(
    private val channelDetail: ChannelDetailFragment,
    private val mediaAction: MediaAction,
) : Lambda<Unit>(1), Function1<Resource<Community>, Unit> {
    override fun invoke(resource: Resource<Community>) {
        if (resource.status != ResourceStatus.SUCCESS) {
            return
        }
        // A non-success status, a null or empty action list, or the lack of a follow action each
        // end the handler with no change.
        if ((resource.data?.userActions?.isNotEmpty()) != true) {
            return
        }
        val actionValue = resource.data?.userActions?.firstOrNull {
            it.action.equals(UserAction.FOLLOW.action, ignoreCase = true)
        }
            ?: return
        // A null action value counts as 0.0.
        val actionCount = actionValue.actionValue ?: 0.0
        channelDetail.followValue = actionCount
        channelDetail.ignorePlayerEvent = true
        EventBus.getDefault().post(EventMessage(mediaAction, 130))
        channelDetail.updateFollowButton()
        // The channel's meta only receives the follow action when it has no user actions; it then
        // gets a new list holding just that action.
        if (channelDetail.channel?.meta?.userActions?.isNotEmpty() == true) {
            return
        }
        channelDetail.channel?.meta?.userActions = ArrayList()
        channelDetail.channel?.meta?.userActions?.add(actionValue)
    }
}
