/*
 * Bundles ten profile-related use cases and providers into one immutable holder, so callers can
 * take a single dependency instead of ten. Because it is a data class, equality, hashing and copy
 * cover all ten properties.
 */
package noice.app.domain.profile

import unnamed.BlockUserUseCase
import unnamed.GetArtistCatalogsUseCase
import unnamed.GetGenreUseCase
import unnamed.GetProfileDataUseCase
import unnamed.GetUserActivitiesUseCase
import unnamed.GetUserPreferencesUseCase
import unnamed.PerformActionUseCase
import unnamed.ProfileDataProvider
import unnamed.ToggleReminderUseCase
import unnamed.UpdateUserPreferencesUseCase

data class ProfileUseCase(
    val getUserDetailsByUserName: ProfileDataProvider,
    val getUserActivities: GetUserActivitiesUseCase,
    val getProfileData: GetProfileDataUseCase,
    val getArtistCatalogs: GetArtistCatalogsUseCase,
    val performAction: PerformActionUseCase,
    val blockUser: BlockUserUseCase,
    val updateUserPreferences: UpdateUserPreferencesUseCase,
    val getUserPreferences: GetUserPreferencesUseCase,
    val getGenre: GetGenreUseCase,
    val toggleReminderUseCase: ToggleReminderUseCase
)
