/*
 * Handles the result of a follow request. On success it finds the FOLLOW user action in the
 * returned Community, stores its value in the fragment, sets the flag to ignore follow events,
 * posts an EventMessage with the media action and refreshes the follow state. Finally it may seed
 * the channel's meta with that action.
 */
package noice.app.modules.audioseries.fragment

import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.rest.Resource
import org.greenrobot.eventbus.EventBus
import unnamed.ResourceStatus

class FollowActionHandler(private val fragment: AudioSeriesFragment, private val mediaAction: MediaAction) :
    (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        onFollowResourceResult(resource)
    }

    fun onFollowResourceResult(resource: Resource<*>) {
        // Any status other than SUCCESS, null data or an empty action list returns with no effect.
        if (resource.status !== ResourceStatus.SUCCESS) return
        if ((resource.data as Community?)?.userActions.isNullOrEmpty()) return
        val userActions = (resource.data as Community?)?.userActions ?: return
        // The action name is compared case-insensitively; if there is no FOLLOW entry, nothing
        // changes.
        var followAction = userActions.firstOrNull { it.action.equals(UserAction.FOLLOW.action, ignoreCase = true) } ?: return
        val value = followAction.actionValue
        // A null action value is stored as 0.0.
        AudioSeriesFragment.setFollowActionValue(fragment,value?:0.0)
        // Set before the post, so the flag is already true when the event is handled.
        AudioSeriesFragment.setIgnoreFollowEvent(fragment,true)
        EventBus.getDefault().post(
            EventMessage(
                mediaAction,
                130
            )
        )
        AudioSeriesFragment.updateFollowStateFrom(fragment)
        // The follow action is only stored on the channel when it has no user actions yet
        if (!AudioSeriesFragment.getChannel(fragment)?.meta?.userActions.isNullOrEmpty()) return
        // A null or empty list is replaced by a new list that holds only the found action.
        AudioSeriesFragment.getChannel(fragment)?.meta?.userActions = ArrayList()
        AudioSeriesFragment.getChannel(fragment)?.meta?.userActions?.add(followAction)
    }
}
