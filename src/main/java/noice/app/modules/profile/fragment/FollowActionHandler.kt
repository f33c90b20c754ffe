/*
 * Applies the result of a follow request to a profile screen. On success it takes the follow
 * action from the returned community, stores its value on the fragment and posts an event code. If
 * the user has no stored actions, it seeds them with that action.
 */
package noice.app.modules.profile.fragment

import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.rest.Resource
import unnamed.ResourceStatus
import org.greenrobot.eventbus.EventBus

class FollowActionHandler(
    private val profileFragment: ProfileFragment,
    private val requestedValue: Double
) : (Resource<Community>) -> Unit {

    override fun invoke(resource: Resource<Community>) {
        onResult(resource)
    }

    fun onResult(resource: Resource<Community>) {
        if (resource.status != ResourceStatus.SUCCESS) {
            return
        }
        if (resource.data?.userActions.isNullOrEmpty()) {
            return
        }
        val mediaAction = resource.data?.userActions?.find {
            it.action.equals(UserAction.FOLLOW.action, true)
        } ?: return

        profileFragment.followValue = mediaAction.actionValue ?: 0.0
        profileFragment.skipEvent = true
        // The code depends on the requested value, not the returned one: a request of 1.0 posts
        // 151 even if 0.0 comes back.
        if (requestedValue > 0.0) {
            EventBus.getDefault().post(EventMessage(profileFragment.user, 151))
        } else {
            EventBus.getDefault().post(EventMessage(profileFragment.user, 152))
        }

        // Only seed the user's actions when none are stored yet
        if (!profileFragment.user?.meta?.userActions.isNullOrEmpty()) {
            return
        }
        profileFragment.user?.meta?.userActions = ArrayList()
        profileFragment.user?.meta?.userActions?.add(mediaAction)
    }
}
