/*
 * Keeps its own copy of the genre list. setGenres replaces that list wholesale and then redraws
 * every row. Each bound row shows the genre's name in a fixed colour and background. On a tap it
 * posts an OpenIndexEvent on the default EventBus, so the adapter never navigates by itself.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.models.Genre
import org.greenrobot.eventbus.EventBus

/**
 * Genre pills of the episode page (EpisodeDetailFragment's genre row). A tap opens that genre's
 * page (OPEN_GENRE_PAGE), with [source] (e.g. "podcast_Episode_Page") as the page it came from.
 */
class EpisodeAdapter(private val source: String) : RecyclerView.Adapter<EpisodeAdapter.GenreViewHolder>() {

    private val genres = arrayListOf<Genre>()

    class GenreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.genreName)
    }

    fun setGenres(genres: List<Genre>) {
        // The genres are copied into the adapter's private list, so later changes to the caller's
        // list do not show until the next call. Clearing first keeps the genres of an earlier call
        // from being kept alongside the new ones.
        this.genres.clear()
        this.genres.addAll(genres)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder =
        GenreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.genre_pills, parent, false))

    override fun getItemCount(): Int = genres.size

    override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
        val genre = genres[position]
        val ctx = holder.itemView.context
        holder.nameView.text = genre.name
        holder.nameView.setTextColor(ContextCompat.getColor(ctx, R.color.white70))
        holder.nameView.background = ContextCompat.getDrawable(ctx, R.drawable.background_blackish_grey_22dp)
        // The listener captures this position's genre, so a recycled holder that is bound again
        // posts the genre of its new position.
        holder.nameView.setOnClickListener {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_GENRE_PAGE", genre, source))
        }
    }
}
