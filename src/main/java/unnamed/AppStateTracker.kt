package unnamed

/**
 * Whether the app is in the foreground, as BaseApplication's foreground monitor reports it.
 */
object AppStateTracker {

    @Volatile
    var isInForeground: Boolean = false
        private set

    fun onForeground() {
        isInForeground = true
    }

    fun onBackground() {
        isInForeground = false
    }
}
