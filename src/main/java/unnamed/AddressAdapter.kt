/*
 * Shows addresses in a RecyclerView, one row per entry as "city, state", and passes the tapped
 * Address to the SelectionListener. The adapter reads the caller's list directly, so the caller
 * must notify it after changing that list.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.onboarding.models.Address

class AddressAdapter(
    private val context: Context,
    private val addresses: ArrayList<Address>,
    private val clickListener: SelectionListener<Address>
    ) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val address = addresses[position]
        holder.cityView.text = "${address.city}, ${address.state}"
        // The listener is set again on every bind because holders are recycled for other
        // positions; capturing address ties the click to this row's item.
        holder.itemView.setOnClickListener {onItemClick(address, it)}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(
            LayoutInflater.from(context).inflate(R.layout.address_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return addresses.size
    }

    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityView: TextView = itemView.findViewById(R.id.txtCity)
    }

    private fun onItemClick(address: Address, view: View){
        clickListener.onItemSelected(address)
    }
}
