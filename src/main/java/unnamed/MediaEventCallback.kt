package unnamed

/**
 * The player host's side of a PlayRequest: PlayRequest.send()/notifyListeners() posts it, and the host starts
 * (or, for a queue-only change, hands to the queue) what it asks for. A null request starts the service with
 * nothing new, which restores the last playback.
 */
interface MediaEventCallback {
    fun onPlayMedia(request: PlayRequest?)
}
