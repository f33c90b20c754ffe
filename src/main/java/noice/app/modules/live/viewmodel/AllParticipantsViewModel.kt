/*
 * Keeps the paged list of participants for a live room and sends speaker invites from that list.
 * loadAllParticipants and loadParticipants share page, hasMore and loading. A call with loadMore
 * false starts again at page 1, while a call with loadMore true asks for the next page only if the
 * last page came back full. Each successful page is appended to participants, page 1 clears the
 * list first, and a guest-count entry goes at the end whenever noOfGuest is above zero.
 * inviteParticipant sends one invite and, on success, marks that entry pending in place.
 */
package noice.app.modules.live.viewmodel

import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import unnamed.AnalyticsLogger
import unnamed.BaseViewModel
import androidx.databinding.ObservableBoolean
import unnamed.ResourceStatus

class AllParticipantsViewModel constructor(
    private val speakerRepository: SpeakerRepository
) : BaseViewModel() {
    /**
     * Compose snapshot list, so each add, remove, clear or set here is seen by composables that
     * read it.
     */
    val participants = mutableStateListOf<RoomParticipant>()
    /**
     * Set true when a load starts and false when it stops early, gets no page data, succeeds or
     * errors.
     */
    val loading = ObservableBoolean(false);

    val speakerRequestRepository: SpeakerRequestRepository =
        SpeakerRequestRepository()
    /**
     * The next page to request. It advances after each successful load, so the first load-more
     * asks for page 2.
     */
    var page: Int = 1;
    val pageSize: Int = 25;
    /**
     * Becomes false once a page returns fewer than pageSize items, after which load-more calls
     * return at once until a call with loadMore false resets it.
     */
    private var hasMore = true;
    fun loadAllParticipants(
        roomId: String,
        noOfGuest: Int,
        loadMore: Boolean,
    ) =
        viewModelScope.launch {
            loading.set(true)
            val map: HashMap<String, String> = HashMap()

            if (!loadMore) {
                page = 1;
                hasMore = true;
            }

            if (!hasMore) {
                loading.set(false)
                return@launch
            }

            map["page"] = page.toString()
            map["limit"] = pageSize.toString();


            // Extra entry that stands for the guests listening from the website
            val participant: RoomParticipant = RoomParticipant("guest_count")

            participant.user?.userName = BaseApplication.getServiceLocatorLazy().baseContext.getString(
                R.string.pendenger_dari_website)
            participant.user?.displayName = "$noOfGuest Orang"


            // Takes out the guest entry from the previous load, found by equality with this new
            // one, so that after the new page is appended it is added back once, at the end, with
            // the current count.
            if(participants.contains(participant)) {
                val index = participants.indexOf(participant)
                participants.removeAt(index)
            }


            speakerRequestRepository.getAllParticipants(map, roomId).collect {
                // Update View with the latest data
                if (it?.status === ResourceStatus.SUCCESS) {

                    val speakers: ArrayList<RoomParticipant> =
                        it?.data?.data ?: run {
                            loading.set(false)
                            return@collect
                        };
                    // With pageSize 25, pages of 25 and then 12 items leave hasMore false and page
                    // at 3, so later load-more calls stop.
                    if (speakers.count() < pageSize) hasMore = false;
                    participants.addAll(
                        if (page == 1) {
                            // The clear runs while the argument to addAll is being built, before
                            // the items are added, so page 1 replaces the list instead of
                            // extending it.
                            participants.clear()
                            speakers ?: emptyList()
                        } else {
                            speakers ?: emptyList()
                        }
                    )
                    if(noOfGuest > 0) {
                        participants.add(participant);
                    }
                    loading.set(false);
                    // Page advances only on success, so after an error the next load-more asks for
                    // the same page again.
                    page += 1
                } else if (it?.status === ResourceStatus.ERROR) {
                    // The guest entry is added back here as well, because it was removed before
                    // the request.
                    if(noOfGuest > 0) {
                        participants.add(participant);
                    }
                    loading.set(false);
                }
            }
        }

    fun loadParticipants(
        roomId: String,
        noOfGuest: Int,
        loadMore: Boolean = false,
        query: String? = null, // Add a search query parameter
    ) =
        viewModelScope.launch {
            loading.set(true)
            val map: HashMap<String, String> = HashMap()

            // The search term goes in only when it is non-empty; a new term needs loadMore false
            // so paging and the list start again from page 1.
            if (!query.isNullOrEmpty()) {
                map["q"] = query
            }

            // From here on the steps match loadAllParticipants, and both share the same page and
            // hasMore, so mixing the two calls continues one paging sequence.
            if (!loadMore) {
                page = 1;
                hasMore = true;
            }

            if (!hasMore) {
                loading.set(false)
                return@launch
            }

            map["page"] = page.toString()
            map["limit"] = pageSize.toString();


            // Extra entry that stands for the guests listening from the website
            val participant: RoomParticipant = RoomParticipant("guest_count")

            participant.user?.userName = BaseApplication.getServiceLocatorLazy().baseContext.getString(
                R.string.pendenger_dari_website)
            participant.user?.displayName = "$noOfGuest Orang"


            if(participants.contains(participant)) {
                val index = participants.indexOf(participant)
                participants.removeAt(index)
            }


            speakerRequestRepository.getAllParticipants(map, roomId).collect {
                // Update View with the latest data
                if (it?.status === ResourceStatus.SUCCESS) {

                    val speakers: ArrayList<RoomParticipant> =
                        it?.data?.data ?: run {
                            loading.set(false)
                            return@collect
                        };
                    if (speakers.count() < pageSize) hasMore = false;
                    participants.addAll(
                        if (page == 1) {
                            participants.clear()
                            speakers ?: emptyList()
                        } else {
                            speakers ?: emptyList()
                        }
                    )
                    if(noOfGuest > 0) {
                        participants.add(participant);
                    }
                    loading.set(false);
                    page += 1
                } else if (it?.status === ResourceStatus.ERROR) {
                    if(noOfGuest > 0) {
                        participants.add(participant);
                    }
                    loading.set(false);
                }
            }
        }

    fun inviteParticipant(roomTitle : String,roomId: String, roomParticipant: RoomParticipant) =
        viewModelScope.launch {
            val list: ArrayList<String> = ArrayList()
            // A participant without a user id is invited with an empty string as the id.
            list.add(roomParticipant.user?.id ?: "");
            val inviteUser = InviteUser(list)
            speakerRepository.inviteUser(inviteUser, roomId).collect {
                if (it?.status === ResourceStatus.SUCCESS) {
                    // Logging and the status change happen only when the success response also
                    // carries data.
                    if(it?.data?.data!=null){

                        val prperties = Bundle()
                        prperties.putString("roomName", roomTitle)
                        prperties.putString("roomId", roomId)
                        prperties.putString("speakerUserId", roomParticipant.user?.id ?: "")
                        prperties.putString("speakerUsername", roomParticipant.user?.userName ?: "")
                        prperties.putString("speakerName", roomParticipant.user?.displayName ?: "")
                        AnalyticsLogger.logEvent("live_speaker_invited",prperties)
                        roomParticipant.inviteStatus = "pending"
                        // Writing the same object back at its index makes the snapshot list record
                        // a change, so the row redraws with the pending status.
                        val index = participants.indexOf(roomParticipant)
                        participants.set(index,roomParticipant)
                    }
                }
            }
        }
}
