package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.onboarding.models.Genre

/**
 * The genre pills of a catalog's detail page as GenreView items; a tap opens the genre's page
 * (GenreView posts the open event with [source], the page it came from).
 */
class GenreAdapter2(
    private val context: Context,
    private val genres: List<Genre>,
    private val source: String,
) : RecyclerView.Adapter<GenreView.GenreViewHolder>() {

    override fun getItemCount(): Int = genres.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreView.GenreViewHolder =
        GenreView(context, source).viewHolder

    override fun onBindViewHolder(holder: GenreView.GenreViewHolder, position: Int) {
        (holder.itemView as GenreView).setData(genres[position])
    }
}
