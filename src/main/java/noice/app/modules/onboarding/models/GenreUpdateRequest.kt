/*
 * Holds the list of genre strings to send in an update.
 */
package noice.app.modules.onboarding.models

data class GenreUpdateRequest(val genres: List<String>)
