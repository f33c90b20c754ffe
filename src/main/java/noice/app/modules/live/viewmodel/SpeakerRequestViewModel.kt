/*
 * Keeps a paged list of room participants who asked to speak in a live room, and acts on those
 * requests. Both loaders fetch pages through SpeakerRequestRepository. They replace the list on
 * page one and append on later pages. They share page, hasMore and loadingState, so a load-more
 * call depends on the state left by the previous call to either loader. Inviting speakers logs one
 * analytics event per selected result and then sends a single invite request. Answering a
 * raise-hand request removes the matching participant once the server reports success.
 */
package noice.app.modules.live.viewmodel

import android.os.Bundle
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.modules.search.model.SearchResult
import unnamed.AnalyticsLogger
import unnamed.ArrayListFactory
import unnamed.BaseViewModel
import unnamed.BooleanState
import unnamed.ResourceStatus
import androidx.lifecycle.viewModelScope

/**
 * The constructor repository handles invites and raise-hand updates, while listing goes through
 * the separately created SpeakerRequestRepository.
 */
class SpeakerRequestViewModel(private val speakerRepository: SpeakerRepository) : BaseViewModel() {

    val participants = ArrayListFactory.create<RoomParticipant>()
    val loadingState = BooleanState(false)
    val speakerRequestRepository = SpeakerRequestRepository()
    /**
     * The next page to request; it starts at 1 and only moves forward after a successful page has
     * been added to participants.
     */
    var page = 1
    val limit = 25
    /**
     * Becomes false once a page comes back shorter than limit, after which load-more calls only
     * clear loadingState until a fresh load resets it.
     */
    private var hasMore = true

    fun loadSpeakerRequests(roomId: String, isLoadMore: Boolean = false) = viewModelScope.launch {
        loadingState.set(true)

        // A fresh load starts again from the first page
        if (isLoadMore.not()) {
            page = 1
            hasMore = true
        }

        if (hasMore) {
            val queryMap = HashMap<String, String>()
            queryMap["page"] = page.toString()
            queryMap["limit"] = limit.toString()
            speakerRequestRepository.getSpeakerRequest(queryMap, roomId)
                .filterNotNull().collect {
                    // Only SUCCESS with a non-null payload changes the list; any other status
                    // besides ERROR leaves loadingState true.
                    if (it.status === ResourceStatus.SUCCESS && (it.data as BaseModel<*>?)?.data != null) {
                        val data = (it.data as BaseModel<*>).data as ArrayList<RoomParticipant>
                        // With limit 25, a page of 10 items ends paging, but a page of exactly 25
                        // keeps hasMore true, so one more request is made.
                        if (data.size < limit) {
                            hasMore = false
                        }
                        // Page one clears the list first, so a fresh load or search does not keep
                        // entries from an earlier query.
                        if (page == 1) {
                            participants.clear()
                            participants.addAll((it.data as BaseModel<*>).data as List<RoomParticipant>?
                                    ?: emptyList())
                        } else {
                            participants.addAll((it.data as BaseModel<*>).data as List<RoomParticipant>?
                                    ?: emptyList())
                        }

                        loadingState.set(false)

                        // The page is advanced only after the items are stored, so the next
                        // load-more asks for the following page.
                        page++
                    } else if (it.status === ResourceStatus.ERROR) {
                        // An error leaves page and hasMore unchanged, so a retried load-more
                        // requests the same page again.
                        loadingState.set(false)
                    }
                }
        } else {
            loadingState.set(false)
        }
    }

    fun createRoomWithSpeakers(
        roomTitle: String,
        roomId: String,
        searchResultSelected: ArrayList<SearchResult?>,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) = viewModelScope.launch {
        val userIds = java.util.ArrayList<String>()
        for (searchResult in searchResultSelected) {
            // A result without a user still adds an empty id, so userIds gets one entry per
            // selected result.
            val userId = searchResult?.user?.id ?: ""
            userIds.add(userId)
            val analyticsBundle = Bundle().apply {
                putString("roomName", roomTitle)
                putString("roomId", roomId)
                putString("speakerUserId", searchResult?.user?.id ?: "")
                putString("speakerUsername", searchResult?.user?.userName ?: "")
                putString("speakerName", searchResult?.user?.displayName ?: "")
            }
            // One event is logged per selected speaker, even if the invite request later fails.
            AnalyticsLogger.logEvent(
                "live_speaker_invited",
                analyticsBundle
            )
        }
        val inviteUser = InviteUser(userIds)
        speakerRepository.inviteUser(inviteUser, roomId).collect {
            // onSuccess needs SUCCESS plus a non-null payload; a status other than SUCCESS or
            // ERROR triggers neither callback.
            if (it?.status === ResourceStatus.SUCCESS && (it?.data as BaseModel<*>?)?.data != null) {
                onSuccess()
            } else if (it?.status === ResourceStatus.ERROR) {
                onFailure()
            }
        }
    }

    fun searchSpeakerRequests(
        roomId: String,
        isLoadMore: Boolean = false,
        searchQuery: String? = null
    ) = viewModelScope.launch {
        loadingState.set(true)

        val queryMap = HashMap<String, String>()
        // The q filter is added only for a non-empty query; otherwise the request matches
        // loadSpeakerRequests.
        if (searchQuery.isNullOrEmpty().not()) {
            queryMap["q"] = searchQuery!!
        }

        // A fresh search starts again from the first page
        if (isLoadMore.not()) {
            page = 1
            hasMore = true
        }

        if (hasMore) {
            queryMap["page"] = page.toString()
            queryMap["limit"] = limit.toString()
            speakerRequestRepository.getSpeakerRequest(queryMap, roomId)
                .filterNotNull().collect {
                    if (it.status === ResourceStatus.SUCCESS && (it.data as BaseModel<*>?)?.data != null) {
                        val data = (it.data as BaseModel<*>).data as ArrayList<RoomParticipant>
                        if (data.size < limit) {
                            hasMore = false
                        }
                        if (page == 1) {
                            participants.clear()
                            participants.addAll((it.data as BaseModel<*>).data as List<RoomParticipant>?
                                    ?: emptyList())
                        } else {
                            participants.addAll((it.data as BaseModel<*>).data as List<RoomParticipant>?
                                    ?: emptyList())
                        }

                        loadingState.set(false)

                        page++
                    } else if (it.status === ResourceStatus.ERROR) {
                        loadingState.set(false)
                    }
                }
        } else {
            loadingState.set(false)
        }
    }

    fun updateRaiseHand(
        roomId: String,
        participant: RoomParticipant,
        status: String
    ) = viewModelScope.launch {
        val updateRaiseHand = UpdateRaiseHand(status)
        // A participant without a user id sends an empty string as the id.
        speakerRepository.updateSpeakerRequest(updateRaiseHand, roomId, participant.user?.id ?: "")
            .collect {
                if (it?.status === ResourceStatus.SUCCESS && (it?.data as BaseModel<*>?)?.data != null) {
                    var found: RoomParticipant? = null
                    // Matching is by user id rather than by instance, because the passed
                    // participant need not be the same object held in the list.
                    for (each in participants) {
                        if (each.user?.id == participant.user?.id) {
                            found = each
                            break
                        }
                    }

                    // Removal happens only on a successful response, so a failed update leaves the
                    // request visible.
                    participants.remove(found)
                }
            }
    }
}
