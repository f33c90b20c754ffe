/*
 * A paging list adapter that shows Radio items through a single RadioContentView helper.
 * onCreateItemViewHolder creates and initialises a new helper, keeps it in content and returns its
 * holder. onBindItemViewHolder points that helper at the holder being bound before calling
 * bindRadio.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.radio.model.Radio

class RadioListAdapter2(recyclerView: RecyclerView,
                        dataSet: ArrayList<Any>,
                        onLoadMoreListener: LoadMoreAdapter.OnLoadMoreListener?,
                        private val sourceId: String?
) : LoadMoreAdapter(recyclerView, dataSet , onLoadMoreListener) {

    /**
     * Holds the most recently created view. Binding before any create call throws, because the
     * property is lateinit.
     */
    private lateinit var content: RadioContentView

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null entry is skipped and the holder keeps its previous content. A non-Radio entry
        // fails the cast.
        val radio = dataSet[position] as Radio?
        radio?.let {
            content.viewHolder = holder as RadioContentView.ContentViewHolder
            content.bindRadio(it, "Collection_Radio_Page")
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        content = RadioContentView(parent.context, sourceId, "", "Collection")
        content.initView()
        return content.viewHolder
    }
}
