package noice.app.modules.profile.self

import noice.app.modules.live.model.LiveRoom

/**
 * Sealed, so a when over these events can be exhaustive; adding a case forces every such when to
 * handle it.
 */
sealed interface ProfileSelfEvent {

    /**
     * actionName defaults to null, so Login() can be sent without one.
     */
    data class Login(val actionName: String? = null) : ProfileSelfEvent
    data class LoginSuccess(val id: String?, val actionName: String?) : ProfileSelfEvent
    data class PostLoginAction(val id: String?, val actionName: String?) : ProfileSelfEvent
    object LogoutAction : ProfileSelfEvent
    object ShareAction : ProfileSelfEvent
    object RefreshAction : ProfileSelfEvent
    object BackPress : ProfileSelfEvent
    object SettingsAction : ProfileSelfEvent
    object SearchAction : ProfileSelfEvent
    data class RoomItemClick(val room: LiveRoom) : ProfileSelfEvent
    object EditAction : ProfileSelfEvent
    object HelpAction : ProfileSelfEvent
    object ReportAction : ProfileSelfEvent
    data class ToggleReminder(val room: LiveRoom) : ProfileSelfEvent
    /**
     * room is nullable here, unlike the other room events.
     */
    data class UpdateHostingLiveRoom(val room: LiveRoom?) : ProfileSelfEvent
    object HistoryAction : ProfileSelfEvent
    object FollowAction : ProfileSelfEvent
    object UnfollowAction : ProfileSelfEvent
    object SubscribeAction : ProfileSelfEvent
    object UnsubscribeAction : ProfileSelfEvent
    object MuteAction : ProfileSelfEvent
    object UnmuteAction : ProfileSelfEvent
    object BlockAction : ProfileSelfEvent
    object FollowersAction : ProfileSelfEvent
    object PullToRefresh : ProfileSelfEvent
    object RefreshSubscription : ProfileSelfEvent
}
