/*
 * Pairs an integer reason code with a genre list that defaults to empty.
 */
package noice.app.modules.onboarding.models


data class OnBoardingSuccessData(
    val reason: Int,
    val genreList: List<Genre> = emptyList()
)
