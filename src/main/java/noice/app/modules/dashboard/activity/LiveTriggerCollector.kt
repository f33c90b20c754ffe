/*
 * Collects live-feature events from a flow and turns each one into an action on the home activity.
 * Most events build a fragment and hand it, with a tag, to replaceHomeFragmentCallback. Several
 * first log a "screen_view" analytics event with the screen name and the previous page id. Other
 * events join a room, toggle the bottom sheet, show the update dialog or show the login dialog.
 * RoomCreated refreshes the live tab's lists and then re-enters the handler as an
 * OpenLiveDetailPage event. Event types with no branch are ignored.
 */
package noice.app.modules.dashboard.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.details.RoomDetailsFragment
import noice.app.modules.profile.fragment.ProfileFragment
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.utils.PrefUtils
import unnamed.AllParticipantsFragment
import unnamed.AllSpeakersFragment
import unnamed.AnalyticsLogger
import unnamed.LiveAllRoomFragment
import unnamed.LiveBlockListFragment
import unnamed.LiveExploreFragment
import unnamed.LiveRoomAnalytics
import unnamed.LiveTabFragment
import unnamed.SpeakerRequestFragment
import unnamed.UpdateDialog
import unnamed.showDialogIfNotAdded

internal class LiveTriggerCollector(private val activity: HomeActivity) : FlowCollector<LiveTrigger.Event> {

    override suspend fun emit(value: LiveTrigger.Event) {
        handleEvent(value)
    }

    /**
     * This is kept apart from emit so that the RoomCreated branch can call it again with a derived
     * event.
     */
    private suspend fun handleEvent(event: LiveTrigger.Event) {
        when (event) {
            is LiveTrigger.Event.JoinLiveRoom -> {
                HomeActivity.fetchLiveRoomStatic(activity, event.roomId)
            }
            is LiveTrigger.Event.OpenSpeakerRequest -> {
                val fragment = SpeakerRequestFragment.newInstance(
                    event.room.id ?: "",
                    event.room.title ?: ""
                )
                val tag = SpeakerRequestFragment::class.java.simpleName
                HomeActivity.replaceHomeFragmentCallback(activity, fragment, tag)
            }
            is LiveTrigger.Event.OpenAllParticipants -> {
                // The event's quadruple is unpacked into room id, current index, room title and
                // encoded HLS.
                val (roomId, currentIndex, roomTitle, encodedHLS) = event.quadruple
                // A null or empty room id opens no page at all.
                if (roomId.isNullOrEmpty()) return
                val fragment = AllParticipantsFragment.newInstance(
                    roomId,
                    currentIndex,
                    roomTitle,
                    encodedHLS,
                    event.roomContentType
                )
                val tag = AllParticipantsFragment::class.java.simpleName
                HomeActivity.replaceHomeFragmentCallback(activity, fragment, tag)
            }
            is LiveTrigger.Event.OpenLiveBlockList -> {
                // The cast requires the room id to be a non-null String.
                val fragment = LiveBlockListFragment.newInstance(event.roomId as String)
                val tag = LiveBlockListFragment::class.java.simpleName
                HomeActivity.replaceHomeFragmentCallback(activity, fragment, tag)
            }
            is LiveTrigger.Event.OpenManageParticipantsPage -> {
                val participantFragment = AllSpeakersFragment()
                val participantTag = AllSpeakersFragment::class.java.simpleName
                val participantBundle = Bundle().apply {
                    putString("screen_name", "Manage_Participants_Page")
                    putString("previousScreen", event.targetPageId)
                }
                // The analytics event is logged before the fragment is swapped in.
                AnalyticsLogger.logEvent("screen_view", participantBundle)
                HomeActivity.replaceHomeFragmentCallback(activity, participantFragment, participantTag)
            }
            is LiveTrigger.Event.OpenUserPage -> {
                val profileUserId = event.userId
                val currentUser = PrefUtils.getUser()
                val fragment: Fragment
                val tag: String

                // The event's user id is compared with the saved user's id. When no user is saved
                // and the event id is also null, both sides are null, so the self page is chosen.
                if (profileUserId == currentUser?.id) {
                    fragment = ProfileSelfFragment.newInstance(event.targetPageId, event.extraData)
                    // The self page is registered under ProfileFragment's simple name, not
                    // ProfileSelfFragment's.
                    tag = ProfileFragment::class.java.simpleName
                } else {
                    // A missing user id is passed as empty text.
                    fragment = UserProfileFragment.newInstance(event.userId ?: "", event.targetPageId, event.extraData)
                    tag = UserProfileFragment::class.java.simpleName
                }
                val profileBundle = Bundle().apply {
                    putString("screen_name", "Profile_Page")
                    putString("previousScreen", event.targetPageId)
                }
                AnalyticsLogger.logEvent("screen_view", profileBundle)
                HomeActivity.replaceHomeFragmentCallback(activity, fragment, tag)
            }
            is LiveTrigger.Event.Close -> {
                activity.toggleBottomSheet()
            }
            is LiveTrigger.Event.Pause -> {
                // A fresh dialog is created and stored on the activity each time. It is then read
                // back and shown with the tag "UpdateDialog".
                HomeActivity.setUpdateDialog(activity, UpdateDialog.newInstance())
                HomeActivity.getUpdateDialog(activity)?.showDialogIfNotAdded(activity.supportFragmentManager, "UpdateDialog")
            }
            is LiveTrigger.Event.OpenLiveDetailPage -> {
                LiveRoomAnalytics().trackScreenView(event.targetPageId)
                val fragment = RoomDetailsFragment.newInstance(
                    event.roomId as String,
                    event.roomStatus,
                    event.playContentDirectly,
                    event.extraData
                )
                // This tag comes from the fragment's runtime class, unlike the class-literal tags
                // used in the other branches.
                val tag = fragment.javaClass.simpleName
                HomeActivity.replaceHomeFragmentCallback(activity, fragment, tag)
            }
            is LiveTrigger.Event.RoomCreated -> {
                // The live tab's lists load again to show the new room, and its page opens above them, as
                // OpenLiveDetailPage's does, with the room's status: a live room takes its host in from there.
                (activity.getCurrentFragment() as? LiveTabFragment)?.childFragmentManager?.fragments
                    ?.forEach { (it as? SwipeRefreshLayout.OnRefreshListener)?.onRefresh() }
                // A missing source becomes empty text, and the recursive call builds and opens the
                // detail page through the OpenLiveDetailPage branch.
                handleEvent(LiveTrigger.Event.OpenLiveDetailPage(event.roomId, event.status, event.source ?: "", "", false, null))
            }
            is LiveTrigger.Event.OpenViewAll -> {
                val fragment: Fragment
                val tag: String
                // Only the page source "Home_Jelajah" opens the explore list; any other source
                // opens the all-rooms list. Both log the same screen name.
                if (event.pageSource == "Home_Jelajah") {
                    fragment = LiveExploreFragment.newInstance(event.targetPageId, event.extraData)
                    tag = LiveExploreFragment::class.java.simpleName
                } else {
                    fragment = LiveAllRoomFragment.newInstance(event.targetPageId, event.extraData)
                    tag = LiveAllRoomFragment::class.java.simpleName
                }
                val navigationBundle = Bundle().apply {
                    putString("screen_name", "Live_AllRoom")
                    putString("previousScreen", event.targetPageId)
                }
                AnalyticsLogger.logEvent("screen_view", navigationBundle)
                HomeActivity.replaceHomeFragmentCallback(activity, fragment, tag)
            }
            is LiveTrigger.Event.Ready -> {
                activity.showLoginDialog()
            }
            else -> {}
        }
    }
}
