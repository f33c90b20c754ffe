/*
 * Resends a raise-hand request through the repository, then increments the shared IntRef counter.
 * sendRaiseHand sees the value from before the increment.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

internal class RetryHandRequest(
    private val retries: Ref.IntRef,
    private val repository: SpeakerRepository,
    private val channel: String,
    private val payload: JsonObject,
    private val requestId: String,
    private val count: Int
) : () -> Unit {
    override fun invoke() {
        repository.sendRaiseHand(channel, payload, requestId, retries, count)
        retries.element++
    }
}
