/*
 * Holds a nullable, mutable flag for whether community guidelines were seen.
 */
package noice.app.model.user.preference

data class LivePreferences(
        var communityGuidelinesSeen: Boolean?
)
