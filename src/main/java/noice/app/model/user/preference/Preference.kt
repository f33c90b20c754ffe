/*
 * Groups clip and livestream preference sections, each null unless supplied.
 */
package noice.app.model.user.preference

data class Preference(
        val clip: ClipPreferences? = null,
        val livestream: LivePreferences? = null
)
