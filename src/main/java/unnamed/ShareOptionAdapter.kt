/*
 * Lists each ShareOption through a ShareOptionView and passes eventListener to each bound row.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ShareOptionAdapter(
    private val shareOptions: ArrayList<ShareOption>,
    private val eventListener : SelectionListener<ShareOption>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only the most recently created view. onBindViewHolder points it at the holder being
     * bound before binding. It throws if a bind comes before any create.
     */
    private lateinit var shareOptionView: ShareOptionView

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        shareOptionView.viewHolder = holder as ShareOptionView.ShareOptionViewHolder
        shareOptionView.bind(shareOptions[position], eventListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        shareOptionView = ShareOptionView(parent.context)
        return shareOptionView.viewHolder
    }

    override fun getItemCount(): Int {
        return shareOptions.size
    }
}
