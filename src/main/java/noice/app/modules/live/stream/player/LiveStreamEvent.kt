package noice.app.modules.live.stream.player

import noice.app.modules.live.stream.common.StreamState

/**
 * Sealed, so an exhaustive when over these events fails to compile until every new case is
 * handled.
 */
sealed interface LiveStreamEvent
{
    object EventOne : LiveStreamEvent
    object EventTwo : LiveStreamEvent
    object EventThree : LiveStreamEvent
    object EventFour : LiveStreamEvent
    object EventFive : LiveStreamEvent
    object EventSix : LiveStreamEvent
    object EventSeven : LiveStreamEvent
    object EventEight : LiveStreamEvent
    object EventNine : LiveStreamEvent
    object EventTen : LiveStreamEvent
    object EventEleven : LiveStreamEvent
    object EventTwelve : LiveStreamEvent
    object EventThirteen : LiveStreamEvent
    object EventFourteen : LiveStreamEvent
    object EventFifteen : LiveStreamEvent

    // The only event carrying data; two instances are equal whenever their input fields are equal.
    data class ReplyChat(val inputTextField: StreamState.ChatInputTextField) : LiveStreamEvent
    object EventSixteen : LiveStreamEvent
    object EventSeventeen : LiveStreamEvent
    object EventEighteen : LiveStreamEvent
}
