package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.reaction.Reaction
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.LiveApiInterface
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase
import unnamed.LiveRoomUtils
import unnamed.RetrofitManager
import unnamed.UserUtils

/**
 * Reactions (hearts) in a live room: the first one of a user is recorded on the server, every one is broadcast to
 * the room's reaction channel, and the others' reactions are observed from it.
 */
class ReactionRepository : SafePubNubBase() {

    private val liveApi get() = RetrofitManager.live(LiveApiInterface::class.java)

    /** The room's reaction channel; reactions travel unencrypted. */
    private fun reactionChannel(room: LiveRoom?) = "livestream_reaction_room.${room?.id}_plain"

    /** Records the reaction on the server. */
    fun addReaction(reaction: Reaction): Flow<Resource<BaseModel<Any>>?> = flow<Resource<BaseModel<Any>>?> {
        emit(Resource.loading(null))
        val response = liveApi.postReactionFirstEvent(PrefUtils.accessToken, reaction.roomId.orEmpty(), reaction)
        val body = response.body()
        if (response.isSuccessful && body != null) emit(Resource.success(body))
        else emit(Resource.error(response.message(), null, response.code()))
    }.catch { emit(Resource.error(it.message, it as? Exception)) }.flowOn(Dispatchers.IO)

    /** Shows the reaction to everyone in the room. */
    fun broadcastReaction(room: LiveRoom?, reaction: Reaction) {
        PubNubController.publish(reaction, reactionChannel(room), null, null, null)
    }

    /**
     * While the scope lives and reactions are enabled, hands the other users' reactions to onReaction (first
     * argument true: the user is in the room). The user's own reactions were shown when sent.
     */
    fun observeReactions(room: LiveRoom?, scope: CoroutineScope, enabled: Boolean, onReaction: (Boolean, Reaction) -> Unit) {
        if (!enabled) return
        val channel = reactionChannel(room)
        safePubNubScopeSubscription(channel, scope)
        scope.launch(LiveRoomUtils.exceptionHandler) {
            PubNubController.messageFlow.collect { message ->
                if (message is PNMessageResult && message.channel == channel) {
                    val reaction = try {
                        gson.fromJson(message.message, Reaction::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    if (reaction != null && !UserUtils.isCurrentUser(reaction.userId)) onReaction(true, reaction)
                }
            }
        }
    }
}
