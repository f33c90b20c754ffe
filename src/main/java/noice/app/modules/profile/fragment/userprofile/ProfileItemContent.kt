/*
 * Builds the profile header cell. It reads isFollowed, user, channels and liveRooms from the
 * shared UserProfileState and obtains an ItemWidthObserver bound to colorState and brushState
 * through the composer. It then hands HeaderItem all of these along with the constructor
 * callbacks, so that calling the observer with a PJ updates both color states.
 */
package noice.app.modules.profile.fragment.userprofile

import noice.app.model.user.User
import noice.app.modules.live.model.LiveRoom
import unnamed.PJ
import unnamed.TN
import unnamed.Tr2
import unnamed.Vr1
import unnamed.X41

class ProfileItemContent(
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
    private val state: Tr2<UserProfileState>
) : Function3<X41, TN, Int, Unit> {
    override fun invoke(
        item: X41,
        composer: TN,
        c: Int
    ) {
        val isFollowed = getUserProfileState(state).isFollowed
        val user: User? = getUserProfileState(state).user
        val channels = getUserProfileState(state).channels
        val liveRooms = getUserProfileState(state).liveRooms
        // Remembered observer, recreated only when one of the states changes
        composer.A(511388516)
        // Using `or` rather than `||` makes both composer.T calls run every time; short-circuiting
        // would skip the brushState call whenever the colorState call returns true.
        val statesChanged = composer.T(colorState) or composer.T(brushState)
        var widthObserver = composer.B()
        // When neither call reports a change and composer.B() did not return TN.a_4.a(), the
        // stored observer is reused instead of being rebuilt.
        if (statesChanged || widthObserver === TN.a_4.a()) {
            widthObserver = ItemWidthObserver(colorState, brushState)
            composer.s(widthObserver)
        }
        composer.S()
        // Bits 10–12 of flagsA move to bits 7–9, bits 13–15 stay in place, and bits 19–21, 25–27
        // and 28–30 move down nine places. For example, flagsA 0x1C00 gives 0x90003C0 and 0x2000
        // gives 0x9002040. overrideFlags equals flagsB and 0x7E, so 0xFF gives 0x7E.
        HeaderItem(
            state = isFollowed,
            user = user,
            onFollow = onFollow,
            onShare = onShare,
            onMore = onMore,
            onLiveRoomClick = onLiveRoomClick,
            onLiveRoomTap = onLiveRoomTap,
            channels = channels,
            liveRooms = liveRooms,
            heightCallback = widthObserver as Function1<PJ, Unit>,
            onEdit = onEdit,
            onBack = onBack,
            composer = composer,
            // Change flags of the captured arguments, shifted to the header's parameter slots
            flags = 0x9000040 or ((flagsA shr 3) and 0x380) or ((flagsA shr 9) and 0x70000) or ((flagsA shr 9) and 0x1C00) or ((flagsA shr 9) and 0x380000) or (flagsA and 0xE000),
            overrideFlags = (flagsB and 0xE) or (flagsB and 0x70),
            defaultFlags = 0,
        )
    }
}
