package noice.app.utils.pubnub

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import noice.app.rest.GsonHolder
import unnamed.JsonPayload
import unnamed.LiveRoomUtils
import unnamed.PubNubLogger

abstract class SafePubNubBase : GsonHolder() {
   val stateCache = PubNubLogger

   data class History(
      val count: Int = 1,
      val initialFetch: Boolean = true,
      val reconnectionFetch: Boolean = true,
      val onEmpty: (() -> Unit)? = null,
      val onItems: ((JsonPayload) -> Unit)? = null,
      val shouldTerminateIterationIf: ((JsonPayload) -> Boolean)? = null,
   )

   fun safePubNubScopeSubscription(
      channel: String,
      scope: CoroutineScope,
      subscribeToPubNub: Boolean = true,
      presence: Boolean = false,
      withHistory: Boolean = false,
      timetoken: Long? = null,
   ) {
      if (subscribeToPubNub) {
         PubNubController.subscribe(channel, withPresence = presence, withHistory, timetoken= timetoken)
         stateCache.logSubscribed(channel, presence, timetoken)
      }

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
    * True for any string without the "_plain" suffix, the empty string included.
    */
   fun String.isEncrypted() = endsWith("_plain").not()

   fun watchReconnection(scope: CoroutineScope, onReconnection: () -> Unit) {
      scope.launch(LiveRoomUtils.exceptionHandler) {
         PubNubController.eventFlow.collect {
            // Other events are ignored; collecting lasts until the scope is cancelled.
            if (it == PubNubController.Action2.Reconnected) onReconnection()
         }
      }
   }

   fun requestUuid(
      channel: String,
      userId: String,
      onSuccess: (presence: Boolean, uuid: String) -> Unit,
      onFailure: () -> Unit
   ) {
      PubNubController.getState(channel, userId, onGetState = { presence, uuid ->
         onSuccess(presence, uuid)
         stateCache.logGetPresence(channel, "$presence$uuid")
      }, onError = { onFailure() })
   }

   fun updateState(
      channel: String,
      state: JsonPayload,
      userId: String,
      presence: Boolean,
      onSuccess: () -> Unit,
      onFailure: () -> Unit
   ) {
      PubNubController.setPresence(channel, state, userId, onSuccess, onFailure, presence)
      // Logged as soon as the request is made, before either callback, so the log does not show
      // whether it succeeded.
      stateCache.logSetPresence(channel, state.toString())
   }
}
