/*
 * Shows a list of radios in a RecyclerView, one row per item. Each created holder comes from a
 * fresh RadioContentView, and binding reuses the most recently created view by pointing it at the
 * holder being bound.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import noice.app.modules.radio.model.Radio

class RadioListAdapter(
    private val dataList: ArrayList<Radio>,
    private val entityType: String,
    private val sectionTitle: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set on every onCreateViewHolder, so onBindViewHolder must not run before the first create.
     */
    private lateinit var radioView: RadioContentView

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        radioView.viewHolder = holder as RadioContentView.RadioViewHolder
        radioView.bind(dataList[position], "Radio_Player")
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        radioView = RadioContentView(context, entityType, "", sectionTitle)
        radioView.initialize()
        return radioView.viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


}
