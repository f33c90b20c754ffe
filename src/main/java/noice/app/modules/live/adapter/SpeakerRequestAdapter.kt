/*
 * Shows speaker requests from a Firestore query as rows with avatar, names and a verified badge,
 * each with accept and deny buttons. The owning screen sets roomId, roomName and both listeners. A
 * click passes the participant's agoraUid to the matching listener, then logs an analytics event
 * with room and speaker details. FirestoreRecyclerAdapter supplies the model for each position, so
 * onBindViewHolder only hands it to the view holder.
 */
package noice.app.modules.live.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import noice.app.R
import noice.app.modules.live.model.RoomParticipant
import unnamed.AnalyticsLogger
import unnamed.ImageLoader
import unnamed.ItemSpeakerRequestBinding

class SpeakerRequestAdapter(options: FirestoreRecyclerOptions<RoomParticipant>) : FirestoreRecyclerAdapter<RoomParticipant, SpeakerRequestAdapter.SpeakerViewHolder>(
    options
) {

    /**
     * Used only in the analytics bundles; a null value is stored as a null string under its key.
     */
    var roomId: String? = null
    var roomName: String? = null

    /**
     * Both listeners are lateinit and must be assigned before the first click, otherwise invoking
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var acceptListener: (Long) -> Unit

    lateinit var denyListener: (Long) -> Unit

    inner class SpeakerViewHolder(val binding: ItemSpeakerRequestBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {

        private fun onAcceptClick(speaker: RoomParticipant, adapter: SpeakerRequestAdapter, view: View) {
            // A null or -1 agoraUid skips both the listener call and the analytics event.
            val uid = speaker.agoraUid ?: return
            if (uid == -1L) {
                return
            }

            acceptListener(uid)
            val bundle = Bundle().apply {
                putString("roomName", adapter.roomName)
                putString("roomId", adapter.roomId)
                // Missing user fields are sent as empty strings, so every event carries all five
                // keys.
                putString("speakerUserId", speaker.user?.id ?: "")
                putString("speakerUsername", speaker.user?.userName ?: "")
                putString("speakerName", speaker.user?.displayName ?: "")
            }
            AnalyticsLogger.logEvent("speaker_request_accepted", bundle)
        }

        /**
         * Same checks and bundle as onAcceptClick, but it calls denyListener and logs
         * speaker_request_denied.
         */
        private fun onDenyClick(speaker: RoomParticipant, adapter: SpeakerRequestAdapter, view: View) {
            val uid = speaker.agoraUid ?: return
            if (uid == -1L) {
                return
            }

            denyListener(uid)
            val bundle = Bundle().apply {
                putString("roomName", adapter.roomName)
                putString("roomId", adapter.roomId)
                putString("speakerUserId", speaker.user?.id ?: "")
                putString("speakerUsername", speaker.user?.userName ?: "")
                putString("speakerName", speaker.user?.displayName ?: "")
            }
            AnalyticsLogger.logEvent("speaker_request_denied", bundle)
        }

        fun bind(speaker: RoomParticipant) {
            val user = speaker.user
            binding.userName.text = user?.userName
            // The else branch clears the badge because recycled rows would otherwise keep the
            // previous speaker's drawable.
            if (user?.isVerified == true) {
                binding.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_tag, 0)
            } else {
                binding.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            binding.displayName.text = user?.displayName

            ImageLoader.loadImage(
                binding.avatar,
                user?.smallImage,
                true,
                R.drawable.ic_user_profile,
                user?.originalImage
            )

            // Listeners are set again on every bind, so each closure captures this row's current
            // speaker rather than one from an earlier binding.
            binding.acceptButton.setOnClickListener { view ->
                onAcceptClick(speaker, this@SpeakerRequestAdapter, view)
            }

            binding.denyButton.setOnClickListener { view ->
                onDenyClick(speaker, this@SpeakerRequestAdapter, view)
            }
        }
    }

    override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int, model: RoomParticipant) {
        holder.bind(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ItemSpeakerRequestBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SpeakerViewHolder(binding)
    }
}
