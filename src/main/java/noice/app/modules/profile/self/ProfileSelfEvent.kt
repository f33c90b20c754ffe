/*
 * A sealed set of events for the user's own profile screen, mostly objects for taps and refresh
 * requests, while data classes carry what a handler needs, such as a live room or login id and
 * action name; a when over them can be exhaustive.
 */
package noice.app.modules.profile.self

import noice.app.modules.live.model.LiveRoom

sealed interface ProfileSelfEvent {

    /**
     * Because actionName defaults to null, Login() asks for a login with no follow-up action.
     */
    data class Login(val actionName: String? = null) : ProfileSelfEvent
    data class LoginSuccess(val id: String?, val actionName: String?) : ProfileSelfEvent
    data class PostLoginAction(val id: String?, val actionName: String?) : ProfileSelfEvent
    object RefreshProfile : ProfileSelfEvent
    object BadgeAction : ProfileSelfEvent
    object HomeAction : ProfileSelfEvent
    object BackPress : ProfileSelfEvent
    object CoinHistoryAction : ProfileSelfEvent
    object DiamondAction : ProfileSelfEvent
    data class RoomItemClick(val room: LiveRoom) : ProfileSelfEvent
    object SettingsAction : ProfileSelfEvent
    object ShareAction : ProfileSelfEvent
    object ReportAction : ProfileSelfEvent
    data class ToggleReminder(val room: LiveRoom) : ProfileSelfEvent
    /**
     * The room is nullable, so this event may carry no room at all.
     */
    data class UpdateHostingLiveRoom(val room: LiveRoom?) : ProfileSelfEvent
    object CoinsInfoAction : ProfileSelfEvent
    object EditAction : ProfileSelfEvent
    object FollowersAction : ProfileSelfEvent
    object FollowingAction : ProfileSelfEvent
    object HelpAction : ProfileSelfEvent
    object LiveRoomAction : ProfileSelfEvent
    object UnmuteAction : ProfileSelfEvent
    object ListeningMinutesAction : ProfileSelfEvent
    object WorksAction : ProfileSelfEvent
    object PullToRefresh : ProfileSelfEvent
    object RefreshSubscription : ProfileSelfEvent
}
