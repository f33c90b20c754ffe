/*
 * Describes the user-profile lazy grid: a header entry is requested first, followed by exactly one
 * of three bodies chosen from the current UserProfileState. While isLoading is true, a loading
 * entry follows. Otherwise loadingState is cleared, and either each channel gets its own cell or,
 * when there are no channels, an empty-state entry is shown. The header, loading and empty entries
 * take spans 2, 4 and 6 from their span providers, and every callback is only handed on to
 * ProfileItemContent, GridItemContent or ProfileSectionContent.
 */
package noice.app.modules.profile.fragment.userprofile

import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel
import unnamed.MN
import unnamed.Tr2
import unnamed.Vr1
import unnamed.aN
import unnamed.h51
import unnamed.i51

class ProfileGridContent(
    private val onFollow: () -> Unit,
    private val onShare: () -> Unit,
    private val onMore: () -> Unit,
    private val onLiveRoomClick: (LiveRoom) -> Unit,
    private val onLiveRoomTap: (LiveRoom) -> Unit,
    private val colorState: Vr1<Long>,
    private val brushState: Vr1<*>,
    private val onEdit: () -> Unit,
    private val onBack: () -> Unit,
    private val flagsA: Int,
    private val flagsB: Int,
    private val state: Tr2<UserProfileState>,
    private val loadingState: Vr1<Boolean>,
    private val onChannelClick: (Channel) -> Unit
) : Function1<i51, Unit> {
    /**
     * The header entry is built on every pass regardless of loading or channel state, and it
     * receives every constructor value except loadingState and onChannelClick.
     */
    override fun invoke(p1: i51) {
        // Single grid item with the given span; mask 5 leaves key and content type at their defaults
        h51.a(
            p1,
            null,
            HeaderItemSpanProvider,
            null,
            aN.c(
                -259889708,
                true,
                ProfileItemContent(
                    onFollow = onFollow,
                    onShare = onShare,
                    onMore = onMore,
                    onLiveRoomClick = onLiveRoomClick,
                    onLiveRoomTap = onLiveRoomTap,
                    colorState = colorState,
                    brushState = brushState,
                    onEdit = onEdit,
                    onBack = onBack,
                    flagsA = flagsA,
                    flagsB = flagsB,
                    state = state
                )
            ),
            5,
            null
        )
        val isLoading = getUserProfileState(state).isLoading
        // Loading takes priority: while isLoading is true, the channel list is never consulted and
        // loadingState is left untouched.
        if (isLoading) {
            h51.a(
                p1,
                null,
                LoadingItemSpanProvider,
                null,
                MN.a_4.c(),
                5,
                null
            )
        } else {
            // This class only ever sets loadingState to false, and it does so on every non-loading
            // pass; it never sets it to true.
            setFlag(loadingState, false)
            val channels = getUserProfileState(state).channels
            if (channels.isNotEmpty()) {
                // The count, ItemLookup and GridItemContent all use this same list, so index i
                // means the same channel in each; e.g. three channels give a count of 3, null
                // lookups for indices 0–2, and cells for channels[0] to channels[2].
                val channels = getUserProfileState(state).channels
                // One grid item per channel: count, key, span, content type, item content
                p1.a(
                    channels.size,
                    null,
                    null,
                    ItemLookup(
                        transform = EmptyItemTypeProvider,
                        items = channels
                    ),
                    aN.c(
                        699646206,
                        true,
                        GridItemContent(
                            items = channels,
                            onChannelClick = onChannelClick,
                            flags = flagsA
                        )
                    )
                )
            } else {
                // onMore doubles as the empty view's action and reaches ShowEmptyView as its
                // onBack.
                h51.a(
                    p1,
                    null,
                    EmptyStateItemSpanProvider,
                    null,
                    aN.c(
                        243880732,
                        true,
                        ProfileSectionContent(
                            onAction = onMore,
                            flags = flagsA,
                            state = state
                        )
                    ),
                    5,
                    null
                )
            }
        }
    }
}
