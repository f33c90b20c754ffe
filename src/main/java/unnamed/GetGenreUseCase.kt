package unnamed

import noice.app.modules.onboarding.repository.OnBoardingApiRepository

/** Lists all genres in the given order (e.g. "weight"), for choosing the user's genres. */
class GetGenreUseCase(private val repository: OnBoardingApiRepository) {

    fun load(orderBy: String) = repository.fetchCatalogPage(orderBy = orderBy)
}
