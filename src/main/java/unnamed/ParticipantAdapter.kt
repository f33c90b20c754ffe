/*
 * Lists room participants from a fixed list, building each row in code: a 40dp picture, a name
 * block that takes the remaining width, and a remove icon. Binding loads the picture with a
 * profile placeholder and writes the display name and "@userName" on two lines. The remove icon
 * shows for every participant whose type is not "host", and a tap on it reports the participant to
 * the listener with action code 170.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.live.model.Participant

/**
 * The host and the invited speakers of a room being created or edited (EditRoomActivity): picture,
 * name and "@userName" per row. Speakers carry a remove button, which reports the row to
 * [listener] with action 170; the host's row has none.
 */
class ParticipantAdapter(
    private val context: Context,
    private val participants: List<Participant>,
    private val listener: OnItemClickListener<Participant>,
) : RecyclerView.Adapter<ParticipantAdapter.ViewHolder>() {

    class ViewHolder(
        row: LinearLayout,
        val image: ImageView,
        val name: TextView,
        val remove: ImageView,
    ) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Sizes are given in dp and multiplied by density. At density 2.0 the picture is 80×80 px
         * and the name padding is 24 px on each side.
         */
        val density = context.resources.displayMetrics.density
        val image = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt())
        }
        val name = TextView(context).apply {
            // A width of 0 with weight 1 lets the name fill the space between the picture and the
            // remove icon.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            setPadding((12 * density).toInt(), 0, (12 * density).toInt(), 0)
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        val remove = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_compact)
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // RecyclerView.LayoutParams is used because the row is the item view that the
            // RecyclerView lays out itself.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, (8 * density).toInt(), 0, (8 * density).toInt())
            addView(image)
            addView(name)
            addView(remove)
        }
        return ViewHolder(row, image, name, remove)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = participants[position]
        ImageLoader.loadImage(holder.image, participant.image, true, R.drawable.ic_user_profile)
        // A null name becomes empty, so a participant with neither name shows only a blank line
        // and "@".
        holder.name.text = "${participant.displayName.orEmpty()}\n@${participant.userName.orEmpty()}"
        // Visibility is set on every bind because holders are recycled between host rows and
        // speaker rows.
        holder.remove.setVisible(participant.type != "host")
        holder.remove.setOnClickListener { listener.onItemClicked(participant, 170) }
    }

    override fun getItemCount(): Int = participants.size
}
