/*
 * Handles a follow request result. On success it takes the FOLLOW entry from the returned
 * community, stores its value in the fragment, posts an event and refreshes the follow state.
 */
package noice.app.modules.podcast.fragment

import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.rest.Resource
import org.greenrobot.eventbus.EventBus
import unnamed.ResourceStatus

class FollowActionCallback(
    private val fragment: ChannelPodcastFragment,
    private val mediaAction: MediaAction,
) : (Resource<Community?>) -> Unit {

    override fun invoke(resource: Resource<Community?>) {
        // Non-success results, and results with no action matching FOLLOW (ignoring case), change
        // nothing.
        if (resource.status != ResourceStatus.SUCCESS) return
        val populatedAction = resource.data
            ?.userActions
            ?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, ignoreCase = true) }
            ?: return

        fragment.followValue = populatedAction.actionValue ?: 0.0
        fragment.skipNextAction = true

        EventBus.getDefault().post(
            EventMessage(
                if (fragment.isFromPopup) fragment.mediaActionFromPopup else mediaAction,
                130,
            )
        )

        fragment.updateFollowState()

        val channel = fragment.channel ?: return
        val community = channel.meta ?: return

        // The action is added to the channel's metadata only when that list was null or empty; an
        // existing list is left as it is.
        if (community.userActions.isNullOrEmpty()) {
            community.userActions = ArrayList()
            channel.meta?.userActions?.add(populatedAction)
        }
    }
}
