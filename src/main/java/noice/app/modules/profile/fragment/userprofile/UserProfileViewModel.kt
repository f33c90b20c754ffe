package noice.app.modules.profile.fragment.userprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.domain.profile.ProfileUseCase
import noice.app.model.user.User
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel
import unnamed.ResourceStatus

/**
 * Another user's profile page: the use cases for everything the page and its sub-pages do
 * ([useCases]), and the page's state, filled by [loadProfile].
 */
class UserProfileViewModel(private val profileUseCase: ProfileUseCase) : ViewModel() {

    /**
     * What the profile page shows. user is also set by screens that already hold the user;
     * errorState marks an error not yet shown.
     */
    data class UserProfileState(
        var user: User? = null,
        val channels: List<Channel> = emptyList(),
        val liveRooms: List<LiveRoom> = emptyList(),
        val upcomingRooms: ArrayList<LiveRoom> = arrayListOf(),
        val isFollowed: Boolean = false,
        val isLoading: Boolean = false,
        val isError: Boolean = false,
        val errorState: Boolean = false,
        val errorMessage: String? = null
    ) {
        val isEmpty: Boolean get() = channels.isEmpty() && liveRooms.isEmpty() && upcomingRooms.isEmpty()
    }

    val userProfileState = MutableStateFlow(UserProfileState())

    fun useCases(): ProfileUseCase = profileUseCase

    /**
     * Loads the user with their channels and live rooms; a cached copy is shown while the fresh one
     * loads. Rooms with status "live" go to liveRooms, "upcoming" ones to upcomingRooms.
     */
    fun loadProfile(userId: String, refresh: Boolean) = viewModelScope.launch {
        profileUseCase.getProfileData.getProfile(userId, refresh).collectLatest { resource ->
            val current = userProfileState.value
            when (resource?.status) {
                ResourceStatus.LOADING, ResourceStatus.SUCCESS -> {
                    val data = resource.data
                    val user = data?.user?.data ?: current.user
                    val rooms = data?.live?.data?.filterNotNull().orEmpty()
                    userProfileState.value = current.copy(
                        user = user,
                        channels = data?.catalog?.data?.filterNotNull() ?: current.channels,
                        liveRooms = rooms.filter { it.status == "live" },
                        upcomingRooms = ArrayList(rooms.filter { it.status == "upcoming" }),
                        isFollowed = user?.meta?.userActions?.any { it.action == "follow" && it.actionValue == 1.0 } == true,
                        isLoading = resource.status == ResourceStatus.LOADING,
                        isError = false,
                        errorState = false,
                        errorMessage = null
                    )
                }

                else -> userProfileState.value = current.copy(
                    isLoading = false,
                    isError = true,
                    errorState = true,
                    errorMessage = resource?.message
                )
            }
        }
    }
}
