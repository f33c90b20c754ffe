package unnamed

import androidx.compose.runtime.snapshots.SnapshotStateList
import noice.app.model.ExtraData

import noice.app.model.user.User
import noice.app.modules.live.model.LiveRoom
import noice.app.utils.PrefUtils

/**
 * What the self-profile screen (ProfileSelfScreen) reads from its state: the same values as
 * [ProfileSelfState], asked for by function.
 */
interface ProfileSelfUiState {
    fun isRefreshing(): Boolean
    fun isLoading(): Boolean
    fun isLoggedIn(): Boolean
    fun isTopBarVisible(): Boolean
    fun coinBalance(): Int
    fun diamondBalance(): Int
    fun user(): User?
    fun badge(): User.CreatorProfile?
    fun liveRooms(): List<LiveRoom>
    fun worksCount(): Int
}

/**
 * State of the signed-in user's own profile (ProfileSelfViewModel.uiState). [lastUpdated] is
 * stamped on every setState, so each update emits even when nothing else differs.
 */
data class ProfileSelfState(
    @get:JvmName("getIsLoggedIn") val isLoggedIn: Boolean = PrefUtils.isLoggedIn(),
    @get:JvmName("getIsLoading") val isLoading: Boolean = false,
    @get:JvmName("getIsRefreshing") val isRefreshing: Boolean = false,
    // Users in the wallet experiment get the top bar with coins and diamonds.
    val hasExperiment: Boolean = false,
    val user: User? = PrefUtils.getSavedUser(),
    val channelCount: Int = 0,
    // Upcoming rooms the user takes part in, changed in place by the reminder toggle.
    val participants: SnapshotStateList<LiveRoom> = emptyList<LiveRoom>().toParticipantList(),
    // The room the user is live in now as host or speaker.
    val liveRoom: LiveRoom? = null,
    val totalCoins: Int = 0,
    val diamonds: Int = 0,
    val extraData: ExtraData? = null,
    val source: String? = null,
    val lastUpdated: Long = 0L,
) : ProfileSelfUiState {
    // A logged-out profile has no avatar to take a colour from.
    val useDefaultColor: Boolean get() = !isLoggedIn

    override fun isRefreshing() = isRefreshing
    override fun isLoading() = isLoading
    override fun isLoggedIn() = isLoggedIn
    override fun isTopBarVisible() = hasExperiment
    override fun coinBalance() = totalCoins
    override fun diamondBalance() = diamonds
    override fun user() = user
    override fun badge() = user?.creatorProfile
    override fun liveRooms(): List<LiveRoom> = participants
    override fun worksCount() = channelCount
}
