package unnamed

import noice.app.domain.profile.ProfileUseCase

object ProfileUseCaseFactory {
    /**
     * Builds a new ProfileUseCase on every call, with no caching.
     */
    fun provideProfileUseCase(
        getUserDetailsByUsername: GetUserDetailsByUsername,
        getUserActivities: GetUserActivities,
        getProfileData: GetProfileData,
        getArtistCatalogs: GetArtistCatalogs,
        performAction: PerformAction,
        blockUser: BlockUser,
        updateUserPreferences: UpdateUserPreferences,
        getUserPreferences: GetUserPreferences,
        getGenre: GetGenre,
        toggleReminderUseCase: ToggleReminderUseCase
    ): ProfileUseCase {
        // Arguments are positional in ProfileUseCase's constructor order, so a change there must
        // be mirrored here.
        return ProfileUseCase(
            getUserDetailsByUsername,
            getUserActivities,
            getProfileData,
            getArtistCatalogs,
            performAction,
            blockUser,
            updateUserPreferences,
            getUserPreferences,
            getGenre,
            toggleReminderUseCase
        )
    }
}
