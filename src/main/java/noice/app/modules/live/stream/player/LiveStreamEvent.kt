/*
 * Lists the actions and signals a live stream player screen can emit; every case is a stateless
 * singleton except the chat reply, which carries the chat input field.
 */
package noice.app.modules.live.stream.player

import noice.app.modules.live.stream.common.StreamState

/**
 * Being sealed, a `when` over these events can be exhaustive without an `else` branch.
 */
sealed interface LiveStreamEvent
{
    object RequestRaiseHand : LiveStreamEvent
    object CampaignBannerClick : LiveStreamEvent
    object ChatInputClick : LiveStreamEvent
    object ShowDiamondInfo : LiveStreamEvent
    object ViewCreated : LiveStreamEvent
    object GiftClick : LiveStreamEvent
    object NewChatClick : LiveStreamEvent
    object OpenLeaderboard : LiveStreamEvent
    object MenuClick : LiveStreamEvent
    object RaiseHandClick : LiveStreamEvent
    object CloseScreen : LiveStreamEvent
    object OpenAllParticipantsAndClose : LiveStreamEvent
    object OpenRoomDetailsAndClose : LiveStreamEvent
    object HeartClick : LiveStreamEvent
    object RejectInvitation : LiveStreamEvent

    // As a data class, two replies with equal input fields compare equal.
    data class ReplyChat(val inputTextField: StreamState.ChatInputTextField) : LiveStreamEvent
    object ShareClick : LiveStreamEvent
    object OpenCommunityGuidelines : LiveStreamEvent
    object MicClick : LiveStreamEvent
}
