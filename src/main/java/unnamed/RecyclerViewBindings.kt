package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * The list binding of the layouts: hands a list to the RecyclerView's ItemAdapter.
 */
object RecyclerViewBindings {

    @JvmStatic
    fun setItems(recyclerView: RecyclerView, items: List<*>?) {
        (recyclerView.adapter as? ItemAdapter)?.setItems(items)
        (recyclerView.adapter as? ListAdapterSupport)?.setItems(items)
    }
}
