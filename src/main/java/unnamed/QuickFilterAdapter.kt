package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.podcast.model.filters.QuickFilter

/**
 * The row of quick-filter chips above a catalog's episode list (ChannelPodcastFragment2).
 * [filters] is the screen's own list: setFilters refills it in place, and the screen reads and
 * replaces its items by position. A tap on a chip other than "more_filters" flips its isSelected,
 * then [quickFilterCallback] gets the chip and its position; the "more_filters" chip is handed on
 * unchanged. A selected chip is drawn white with black text, any other dark grey.
 */
class QuickFilterAdapter(
    private val ctx: Context,
    private val filters: ArrayList<QuickFilter>,
    private val source: String,
    private val quickFilterCallback: (QuickFilter, Int) -> Unit
) : RecyclerView.Adapter<QuickFilterAdapter.ChipHolder>() {

    class ChipHolder(val chip: TextView) : RecyclerView.ViewHolder(chip)

    fun setFilters(list: ArrayList<QuickFilter>) {
        filters.clear()
        filters.addAll(list)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder {
        val padH = ctx.resources.getDimensionPixelSize(R.dimen.dp12)
        val padV = ctx.resources.getDimensionPixelSize(R.dimen.dp6)
        val chip = TextView(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(padH, padV, padH, padV)
        }
        return ChipHolder(chip)
    }

    override fun getItemCount(): Int = filters.size

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val filter = filters[position]
        val selected = filter.isSelected == true
        holder.chip.text = filter.title
        holder.chip.setTextColor(ContextCompat.getColor(ctx, if (selected) R.color.black else R.color.white70))
        holder.chip.background = ContextCompat.getDrawable(
            ctx,
            if (selected) R.drawable.background_white_22dp else R.drawable.background_blackish_grey_22dp
        )
        holder.chip.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            val tapped = filters[index]
            if (tapped.tag != "more_filters") {
                tapped.isSelected = tapped.isSelected != true
            }
            quickFilterCallback(tapped, index)
        }
    }
}
