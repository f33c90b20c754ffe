/*
 * Renders the empty-state cell by reading isEmpty from the current UserProfileState and passing it
 * to ShowEmptyView, with onAction serving as that view's onBack.
 */
package noice.app.modules.profile.fragment.userprofile

import unnamed.TN
import unnamed.Tr2
import unnamed.X41

class ProfileSectionContent(
    private val onAction: () -> Unit,
    private val flags: Int,
    private val state: Tr2<UserProfileState>
) : Function3<X41, TN, Int, Unit> {
    override fun invoke(
        item: X41,
        composer: TN,
        c: Int
    ) {
        val isEmpty = getUserProfileState(state).isEmpty
        // Bits 13–15 of flags become bits 4–6, and all other bits are dropped; e.g. 0xE000 gives
        // 0x70.
        ShowEmptyView(
            isEmpty = isEmpty,
            onBack = onAction,
            composer = composer,
            flags = (flags shr 9) and 0x70
        )
    }
}
