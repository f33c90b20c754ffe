/*
 * Wraps a nullable Preference, so a missing preference block stays null.
 */
package noice.app.model.user.preference

data class PreferenceData(
        val preference: Preference?
)
