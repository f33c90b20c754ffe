package unnamed

/**
 * State of a [noice.app.rest.Resource]: loading, success or error.
 */
enum class ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
