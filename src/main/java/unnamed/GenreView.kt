/*
 * A pill view that inflates the genre_pills layout into itself and wraps itself in a view holder
 * to reach the name text. It has two modes. setData shows a Genre, and a tap posts an
 * OpenIndexEvent to the default EventBus carrying the genre and the constructor's source. bindPill
 * shows a SelectedString, sends taps to an optional listener and styles the pill as selected or
 * not. The init block sets viewHolder and ctx before any bind call can run.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import androidx.core.content.ContextCompat
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.search.model.SelectedString

class GenreView(context: Context, private val source: String) :
    FrameLayout(context) {

    /**
     * Holds the GenreView itself, not a separate item view, so nameView is looked up inside the
     * inflated pill layout.
     */
    class GenreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.genreName)
    }

    lateinit var viewHolder: GenreViewHolder
    private lateinit var ctx: Context

    init {
        initView(context)
    }

    fun initView(context: Context) {
        this.ctx = context
        inflate(context, R.layout.genre_pills, this)
        // Must come after inflate, or the genreName lookup finds no view and the non-null nameView
        // cannot be set.
        viewHolder = GenreViewHolder(this)
    }

    fun setData(genre: Genre) {
        viewHolder.nameView.text = genre.name
        viewHolder.nameView.setOnClickListener { view ->
            onGenreClick(
                genre,
                this,
                view
            )
        }
    }

    companion object {

        private fun onGenreClick(
            genre: Genre,
            genreView: GenreView,
            view: View
        ) {
            val eventHub = EventBus.getDefault()
            // The event always carries the source given to the constructor.
            val event = OpenIndexEvent(
                "OPEN_GENRE_PAGE",
                genre, genreView.source
            )
            eventHub.post(event)
        }

        private fun onPillClick(
            listener: SelectionListener<SelectedString>?,
            data: SelectedString,
            view: View
        ) {
            // With a null listener a tap does nothing.
            listener?.onItemSelected(data)
        }
    }

    fun bindPill(data: SelectedString, listener: SelectionListener<SelectedString>?, source: String) {
        viewHolder.nameView.text = data.data
        viewHolder.nameView.setOnClickListener { view ->
            onPillClick(
                listener,
                data,
                view
            )
        }
        // Both branches set text color and background, so a reused pill never keeps the previous
        // item's selected look.
        if (data.isSelected) {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(ctx, R.color.black))
            viewHolder.nameView.background =
                ContextCompat.getDrawable(ctx, R.drawable.background_white_22dp)
        } else {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(ctx, R.color.white70))
            viewHolder.nameView.background =
                ContextCompat.getDrawable(ctx, R.drawable.background_blackish_grey_22dp)
        }
    }
}
