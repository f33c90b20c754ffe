/*
 * Fetches by the list's first element with an empty map; an empty list throws.
 */
package noice.app.modules.onboarding.repository

import unnamed.AuthRepository

private suspend fun fetchFirstId (idList: ArrayList<String>) =
    AuthRepository.fetchById(
        idList[0],
        HashMap()
    )
