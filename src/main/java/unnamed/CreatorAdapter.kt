package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.model.user.User

/**
 * The creators of a catalog or episode (hosts, voice-over artists, authors) as CreatorView cards;
 * a tap opens the creator's profile. The adapter shows the caller's list itself, so a page
 * refills its list and notifies; [setUsers] swaps in another list. [viewType] names the card kind
 * ("CREATOR_VIEW", the only one).
 */
class CreatorAdapter(
    users: ArrayList<User>?,
    private val viewType: String,
    private val listener: SelectionListener<Any?>?,
    private val sourcePage: String,
) : RecyclerView.Adapter<CreatorView.ViewHolder>() {

    private var users: ArrayList<User> = users ?: ArrayList()

    fun setUsers(users: ArrayList<User>) {
        this.users = users
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreatorView.ViewHolder =
        CreatorView(parent.context, listener).viewHolder

    override fun onBindViewHolder(holder: CreatorView.ViewHolder, position: Int) {
        val creatorView = holder.itemView as CreatorView
        creatorView.viewHolder = holder
        creatorView.bind(users[position], sourcePage)
    }
}
