package unnamed

/**
 * Receives the result of a request sent to the player host or its service (MessageService.sendMessage,
 * BasePlayerActivity.onServiceEvent): whatever the request's ApiCall delivers.
 */
fun interface ServiceCallback {
    fun onResult(result: Any?)
}
