package unnamed

import noice.app.utils.PrefUtils

object UserUtils {
    /** True when the id is the logged-in user's; a null id never is. */
    fun isCurrentUser(userId: String?): Boolean = userId != null && userId == PrefUtils.getUserId()
}

fun String?.isCurrentUser(): Boolean = UserUtils.isCurrentUser(this)

fun String?.isCurrent(): Boolean = UserUtils.isCurrentUser(this)
