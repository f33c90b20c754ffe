package noice.app.modules.onboarding.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.onboarding.models.Genre
import org.greenrobot.eventbus.EventBus

/**
 * Genre pills for choosing genres (onboarding, edit genres) or showing the user's genres.
 * The list is the caller's own: it refills it in place and calls notifyDataSetChanged.
 *
 * type 1 (SELECT): a tap flips the genre's isSelected and posts the genre on EventBus, where the
 * screen's onGenreSelect keeps its list of selected genres in step. type 2 (DISPLAY): the pills
 * only show the genres.
 */
class GenreAdapter(
    private val genres: ArrayList<Genre>,
    private val type: Int = SELECT
) : RecyclerView.Adapter<GenreAdapter.GenreViewHolder>() {

    class GenreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.genreName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder =
        GenreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.genre_pills, parent, false))

    override fun getItemCount(): Int = genres.size

    override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
        val genre = genres[position]
        val ctx = holder.itemView.context
        holder.nameView.text = genre.name
        // Both branches set colour and background, so a recycled pill never keeps the previous
        // selection style.
        if (genre.isSelected) {
            holder.nameView.setTextColor(ContextCompat.getColor(ctx, R.color.black))
            holder.nameView.background = ContextCompat.getDrawable(ctx, R.drawable.background_white_22dp)
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(ctx, R.color.white70))
            holder.nameView.background = ContextCompat.getDrawable(ctx, R.drawable.background_blackish_grey_22dp)
        }
        if (type == SELECT) {
            holder.nameView.setOnClickListener {
                genre.isSelected = !genre.isSelected
                EventBus.getDefault().post(genre)
            }
        } else {
            holder.nameView.setOnClickListener(null)
        }
    }

    companion object {
        const val SELECT = 1
        const val DISPLAY = 2
    }
}
