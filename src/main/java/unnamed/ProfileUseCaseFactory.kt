/*
 * Builds a ProfileUseCase from ten already-built use-case and provider dependencies. Each call
 * returns a new instance and nothing is cached.
 */
package unnamed

import noice.app.domain.profile.ProfileUseCase

object ProfileUseCaseFactory {
    fun provideProfileUseCase(
        getUserDetailsByUsername: ProfileDataProvider,
        getUserActivities: GetUserActivitiesUseCase,
        getProfileData: GetProfileDataUseCase,
        getArtistCatalogs: GetArtistCatalogsUseCase,
        performAction: PerformActionUseCase,
        blockUser: BlockUserUseCase,
        updateUserPreferences: UpdateUserPreferencesUseCase,
        getUserPreferences: GetUserPreferencesUseCase,
        getGenre: GetGenreUseCase,
        toggleReminderUseCase: ToggleReminderUseCase
    ): ProfileUseCase {
        // The arguments are positional, so their order must match the ProfileUseCase constructor
        // parameter for parameter.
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
