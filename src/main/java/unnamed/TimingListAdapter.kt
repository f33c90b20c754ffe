/*
 * Lists numeric timings truncated to Int and formatted by AppUtils.formatCount, highlighting the
 * row at selectedIndex, which stays fixed for the adapter's life. Tapping a row sends its
 * position, not its value, to the listener.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

class TimingListAdapter(
    private val context: Context,
    private val selectedIndex: Int,
    private val timings: ArrayList<out Number>,
    private val listener: SelectionListener<Int>
) : RecyclerView.Adapter<TimingListAdapter.TimingViewHolder>() {

    /**
     * Rows are inflated without attaching, because the RecyclerView adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val binding = ItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return TimingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        // toInt truncates, so 2.7 shows as 2.
        holder.bind(timings[position].toInt(), position)
    }

    override fun getItemCount() = timings.size

    inner class TimingViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(int: Int, position: Int) {
            binding.root.setOnClickListener { handleClick(position, it) }

            binding.timingText.text = AppUtils.formatCount(int)

            // Both branches reset the icon and colour because recycled holders keep the previous
            // row's state; an out-of-range selectedIndex highlights nothing.
            if (position == selectedIndex) {
                binding.selectedIcon.visibility = View.VISIBLE
                binding.timingText.setTextColor(ContextCompat.getColor(context, R.color.orange_yellow))
            } else {
                binding.selectedIcon.visibility = View.GONE
                binding.timingText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        private fun handleClick(i: Int, view: View) {
            listener.onItemSelected(i)
        }
    }
}
