package unnamed

import noice.app.modules.profile.repository.ProfileRepository

/** Reads a user's details by user name (used when a profile is opened from a mention or link). */
class ProfileDataProvider(private val repository: ProfileRepository) {

    fun getUserDetails(userName: String, params: HashMap<String, String>, cacheKey: String?) =
        repository.getUserDetailsByUserName(userName, HashMap<String, Any?>(params), cacheKey)
}
