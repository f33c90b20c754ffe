package unnamed

import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration

/**
 * Listens to live rooms through the app's Cloud Firestore store: one document per room under
 * [COLLECTION], named by the room id, with the fields "status", "participantCount" and
 * "reminderCount".
 *
 * [registration] follows one room (room details, room settings); [roomListener] follows every room
 * that is live and hands each one's participant count to [participantCountListener] (home rails).
 */
class LiveRoomViewModel : ViewModel() {

    var registration: ListenerRegistration? = null

    var roomListener: ListenerRegistration? = null

    /**
     * Setting it starts the listener on the live rooms when none runs yet; it is called with the
     * room id and that room's participant count.
     */
    var participantCountListener: ((String, Int) -> Unit)? = null
        set(value) {
            field = value
            if (value != null && roomListener == null) {
                roomListener = PlaybackState.firestore.collection(COLLECTION)
                    .whereEqualTo("status", "live")
                    .addSnapshotListener { snapshot, _ ->
                        snapshot?.forEach { doc ->
                            doc.getLong("participantCount")?.let { count ->
                                participantCountListener?.invoke(doc.id, count.toInt())
                            }
                        }
                    }
            }
        }

    /** Follows the room's reminder count (as text) and status. */
    fun observeId(
        roomId: String,
        onCount: (String) -> Unit,
        onStatus: (String) -> Unit,
        onLive: () -> Unit,
        onNotLive: () -> Unit,
    ) = observe(roomId, "reminderCount", onCount, onStatus, onLive, onNotLive)

    /** Follows the room's participant count (as text) and status. */
    fun observeRoomStatus(
        roomId: String,
        onCount: (String) -> Unit,
        onStatus: (String) -> Unit,
        onLive: () -> Unit,
        onNotLive: () -> Unit,
    ) = observe(roomId, "participantCount", onCount, onStatus, onLive, onNotLive)

    private fun observe(
        roomId: String,
        countField: String,
        onCount: (String) -> Unit,
        onStatus: (String) -> Unit,
        onLive: () -> Unit,
        onNotLive: () -> Unit,
    ) {
        registration?.remove()
        if (roomId.isEmpty()) {
            registration = null
            return
        }
        registration = PlaybackState.firestore.collection(COLLECTION).document(roomId)
            .addSnapshotListener { snapshot: DocumentSnapshot?, _ ->
                if (snapshot == null || !snapshot.exists()) return@addSnapshotListener
                snapshot.getLong(countField)?.let { onCount(it.toString()) }
                snapshot.getString("status")?.let { status ->
                    onStatus(status)
                    if (status == "live") onLive() else onNotLive()
                }
            }
    }

    override fun onCleared() {
        registration?.remove()
        registration = null
        roomListener?.remove()
        roomListener = null
        super.onCleared()
    }

    companion object {
        const val COLLECTION = "LiveRoom"
    }
}
