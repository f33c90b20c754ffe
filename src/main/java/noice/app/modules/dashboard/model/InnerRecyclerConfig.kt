/*
 * Pairs a RecyclerView adapter with an item decoration; reading either before assignment throws.
 */
package noice.app.modules.dashboard.model

import androidx.recyclerview.widget.RecyclerView

class InnerRecyclerConfig {
    lateinit var adapter : RecyclerView.Adapter<*>
    lateinit var decorations : RecyclerView.ItemDecoration
}
