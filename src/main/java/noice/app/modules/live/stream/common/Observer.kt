package noice.app.modules.live.stream.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Observer kinds of a live stream, each carrying the dispatcher it runs on
 * (the main dispatcher by default).
 */
sealed interface Observer {

    /**
     * These are data classes, so instances of the same kind with the same dispatcher compare
     * equal. For example, Chat() equals any other Chat().
     */
    data class Chat(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Reaction(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Gift(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Meta(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class RaiseHandRequests(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class SpeakerPresence(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class SpeakerPnpres(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Moderation(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class ReceiverWallet(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    /**
     * The parameter type accepts only main dispatchers, such as Dispatchers.Main or
     * Dispatchers.Main.immediate.
     */
    data class PubnubReconnection(
        val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer
}
