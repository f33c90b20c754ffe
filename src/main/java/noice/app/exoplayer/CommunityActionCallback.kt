/*
 * Handles selection callbacks for a community item in the player. It records the selected
 * Community on the catalog entry, on the user, or on the fragment, depending on tag, and then
 * refreshes the like state from userAction. Click and mention callbacks cast the item and pass it
 * to SelectionListener's own default handling.
 */
package noice.app.exoplayer

import java.util.ArrayList
import java.util.HashMap
import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import unnamed.SelectionListener
import org.greenrobot.eventbus.EventBus

class CommunityActionCallback(
    val tag: String?,
    val playerFragment: PlayerFragment,
    val action: MediaAction,
    val userAction: String
) : SelectionListener<Any?> {
    override fun onMentionsLoaded(item: Any?, rank: Int, data: HashMap<*, *>, mediaResp: ArrayList<*>) {
        // A non-Community item throws ClassCastException here, as in each override of this class.
        handleCommunityWithMaps(item as Community, rank, data, mediaResp)
    }

    fun handleCommunity(item: Community) {
        if (tag == "catalog") {
            PlayerFragment.setCommunity(playerFragment, item)
            // For both the catalog and the user tag, the fragment is told to skip its next like
            // event before the EventMessage with action and code 130 is posted.
            PlayerFragment.setSkipNextLikeEvent(playerFragment, true)
            EventBus.getDefault().post(
                EventMessage(
                    action,
                    130
                )
            )
        } else if (tag == "user") {
            val user = PlayerFragment.userOf(playerFragment)
            if (user != null) {
                user.meta = item
            }
            PlayerFragment.setSkipNextLikeEvent(playerFragment, true)
            EventBus.getDefault().post(
                EventMessage(
                    action,
                    130
                )
            )
        } else {
            playerFragment.meta = item
        }

        // Example: when userAction equals UserAction.FOLLOW.action, isLiked is true and
        // updateLikeStatic receives false; any other string passes true.
        val isLiked = UserAction.FOLLOW.action == userAction
        PlayerFragment.updateLikeStatic(playerFragment, !isLiked)
    }

    fun handleCommunityWithCount(item: Community, rank: Int) {
        super.onItemClicked(item, rank)
    }

    fun handleCommunityWithMaps(item: Community, rank: Int, data: HashMap<*, *>, mediaResp: ArrayList<*>) {
        super.onMentionsLoaded(item, rank, data, mediaResp)
    }

    override fun onItemSelected(item: Any?) {
        handleCommunity(item as Community)
    }

    override fun onItemClicked(item: Any?, rank: Int) {
        handleCommunityWithCount(item as Community, rank)
    }
}
