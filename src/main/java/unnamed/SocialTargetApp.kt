/*
 * Maps lowercase app names to enum values. fromString matches on toString and returns FACEBOOK for
 * null or unknown input.
 */
package unnamed

public enum class SocialTargetApp(private val targetApp: String) {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    override fun toString(): String {
        return targetApp
    }

    companion object {

        @JvmStatic
        fun fromString(targetApp: String?): SocialTargetApp {
            return values().firstOrNull { it.toString() == targetApp } ?: FACEBOOK
        }
    }
}
