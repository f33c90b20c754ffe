/*
 * Holds a deletion-in-progress flag that starts false and is readable through
 * isDeletionInProgress.
 */
package unnamed

internal class UserDeletionHandler(private val sdkInstance: SdkInstance) {
    private val tag = "Core_UserDeletionHandler"
    private var deletionInProgress = false

    val isDeletionInProgress: Boolean
        get() = deletionInProgress
}
