package unnamed

/**
 * A request one screen sends to another through [AppEvents.getRequestQueue]. [EventRequest.path]
 * is "owner/name": the screen subscribed under owner (see [AppEvents.RequestBus.subscribe]) gets a
 * call named name and answers it through [EventRequest.onResult].
 */
sealed class PlayerRequest {
    class EventRequest(val path: String, val onResult: (Long?) -> Unit) : PlayerRequest()
}
