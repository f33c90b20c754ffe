/*
 * Defines the ten observer kinds of a live stream as a sealed interface, so a when over them is
 * exhaustive. Each kind is a data class whose only property is its dispatcher, so two instances of
 * one kind are equal exactly when their dispatchers are. Because the type is
 * MainCoroutineDispatcher, only main dispatchers can be supplied.
 */
package noice.app.modules.live.stream.common

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Observer kinds of a live stream, each carrying the dispatcher it runs on
 * (the main dispatcher by default).
 */
sealed interface Observer {
    /** The dispatcher the observation runs on. */
    val dispatcher: MainCoroutineDispatcher

    /**
     * Returns the dispatcher itself as a CoroutineContext, so it can be passed directly to launch
     * or withContext.
     */
    val context: CoroutineContext get() = dispatcher

    data class Chat(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Reaction(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Gift(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Meta(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class RaiseHandRequests(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class SpeakerPresence(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class SpeakerPnpres(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class Moderation(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class ReceiverWallet(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer

    data class PubnubReconnection(
        override val dispatcher: MainCoroutineDispatcher = Dispatchers.Main,
    ) : Observer
}
