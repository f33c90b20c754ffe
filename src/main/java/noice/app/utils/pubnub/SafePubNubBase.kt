/*
 * Wraps PubNubController calls for subscribing to channels, watching for reconnection and reading
 * or setting presence state, and logs each one through stateCache. A subscription is tied to a
 * coroutine scope. A collector on messageFlow runs until that scope ends, and when it completes
 * the channel is unsubscribed and the outcome is logged. History and UntypedHistory bundle fetch
 * settings and callbacks.
 */
package noice.app.utils.pubnub

import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import noice.app.modules.live.model.block.Moderation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noice.app.rest.GsonHolder
import com.google.gson.JsonObject as JsonPayload
import unnamed.LiveRoomUtils
import unnamed.PubNubLogger

abstract class SafePubNubBase : GsonHolder() {
   val stateCache = PubNubLogger

   /**
    * Same fields as UntypedHistory, except that shouldTerminateIterationIf takes a nullable
    * Moderation and onFailure takes the place of onNextFetch.
    */
   data class History(
      val count: Int = 1,
      val initialFetch: Boolean = true,
      val reconnectionFetch: Boolean = true,
      val onEmpty: (() -> Unit)? = null,
      val onItems: ((List<PNHistoryItemResult>?) -> Unit)? = null,
      val shouldTerminateIterationIf: ((Moderation?) -> Boolean)? = null,
      val onFailure: (() -> Unit)? = null,
   )

   /**
    * History settings for payloads of any type: onItems gets the raw stored messages, shouldTerminateIterationIf
    * sees each parsed payload (History's sees a Moderation), onNextFetch runs before a later fetch.
    */
   data class UntypedHistory(
      val count: Int = 1,
      val initialFetch: Boolean = true,
      val reconnectionFetch: Boolean = true,
      val onEmpty: (() -> Unit)? = null,
      val onItems: ((List<PNHistoryItemResult>?) -> Unit)? = null,
      val shouldTerminateIterationIf: ((Any) -> Boolean)? = null,
      val onNextFetch: (() -> Unit)? = null,
   )

   fun safePubNubScopeSubscription(
      channel: String,
      scope: CoroutineScope,
      subscribeToPubNub: Boolean = true,
      presence: Boolean = false,
      withHistory: Boolean = false,
      timetoken: Long? = null,
   ) {
      /**
       * When this is false, only the scope-bound collector starts, yet the channel is still
       * unsubscribed when the scope ends.
       */
      if (subscribeToPubNub) {
         PubNubController.subscribe(channel, shouldPresence = presence, shouldLoadHistoricalData = withHistory, timeToken = timetoken)
         stateCache.logSubscribed(channel, presence, timetoken)
      }

      /**
       * invokeOnCompletion runs on normal completion, cancellation or failure, so unsubscribe
       * follows every launched job; error is null only on normal completion.
       */
      scope.launch(LiveRoomUtils.exceptionHandler) {
         // Keeps the subscription alive until the scope is cancelled
         PubNubController.messageFlow.collect {}
      }.invokeOnCompletion { error ->
         PubNubController.unsubscribe(channel)
         stateCache.logUnsubscribed(channel, error)
      }
   }

   fun unsubscribeChannel(channel: String) {
      PubNubController.unsubscribe(channel)
      stateCache.logUnsubscribed(channel)
   }

   /**
    * Only the exact suffix counts: "room_plain" gives false and "room" gives true.
    */
   fun isEncrypted(channel: String) = channel.endsWith("_plain").not()

   fun watchReconnection(scope: CoroutineScope, onReconnection: () -> Unit) {
      scope.launch(LiveRoomUtils.exceptionHandler) {
         PubNubController.eventFlow.collect {
            // Every other action is ignored, and onReconnection runs on each Reconnected event
            // until the scope is cancelled.
            if (it == PubNubController.Action.Reconnected) onReconnection()
         }
      }
   }

   fun requestUuid(
      channel: String,
      userId: String,
      onSuccess: (presence: Boolean, uuid: String) -> Unit,
      onFailure: () -> Unit
   ) {
      // The logged value joins presence and uuid with no separator, so true and "abc" log
      // "trueabc".
      PubNubController.getState(channel, userId, onSuccess = { presence, uuid ->
         onSuccess(presence, uuid)
         stateCache.logGetPresence(channel, "$presence$uuid")
      }, onFailure = { onFailure() })
   }

   fun updateState(
      channel: String,
      state: JsonPayload,
      userId: String,
      presence: Boolean,
      onSuccess: () -> Unit,
      onFailure: () -> Unit
   ) {
      // The log is written here rather than inside onSuccess, so it is recorded even when
      // onFailure is called.
      PubNubController.setPresence(channel, state, userId, onSuccess, onFailure, presence)
      stateCache.logSetPresence(channel, state.toString())
   }
}
