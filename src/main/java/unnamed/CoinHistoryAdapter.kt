/*
 * Shows wallet transactions as rows of a load-more list. The base adapter owns dataSet and the
 * paging, while this subclass creates and fills the transaction rows. Every visual choice except
 * the date comes from the shared CoinHistoryViewModel, so a change to how a status or amount looks
 * is made there.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.coins.viewmodel.CoinHistoryViewModel
import noice.app.enums.MonthFormat

/**
 * The wallet history list: one row per transaction (icon, label, date, status and signed amount,
 * styled by CoinHistoryViewModel), more pages loaded at the end. A row tap goes to
 * onCoinHistoryItemClicked with the row's transaction.
 */
class CoinHistoryAdapter(
    recyclerView: RecyclerView,
    transactions: List<CoinTransactionHistory>,
    listener: OnLoadMoreListener?,
    private val viewModel: CoinHistoryViewModel,
    private val onCoinHistoryItemClicked: (Any?) -> Unit,
) : LoadMoreAdapter(recyclerView, transactions, listener) {

    /**
     * Finds the five row views once per holder, so rebinding a recycled row needs no further
     * lookups.
     */
    class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.coinHistoryIcon)
        val description: TextView = view.findViewById(R.id.coinHistoryDescription)
        val date: TextView = view.findViewById(R.id.coinHistoryDate)
        val status: TextView = view.findViewById(R.id.coinHistoryStatus)
        val amount: TextView = view.findViewById(R.id.coinHistoryAmount)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.money_coin_history_item, parent, false))

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An entry that is not a CoinTransactionHistory returns early and leaves the row showing
        // whatever it held before.
        val item = dataSet[position] as? CoinTransactionHistory ?: return
        // The cast assumes every item row was created by onCreateItemViewHolder.
        val row = holder as HistoryViewHolder
        row.icon.setImageResource(viewModel.getIconRes(item))
        row.description.text = viewModel.getDescription(item)
        row.date.text = DateFormatter.formatDateTimeWithMonth(item.createdAt, MonthFormat.THREE_LETTER)
        row.status.text = viewModel.getStatusText(item)
        row.status.setTextColor(viewModel.getStatusColor(item))
        row.status.background = viewModel.getStatusBackground(item)
        row.amount.text = viewModel.getAmountText(item)
        row.amount.setTextColor(viewModel.getAmountColor(item))
        // The listener is replaced on each bind, so a recycled row reports its current transaction
        // and not an earlier one.
        row.itemView.setOnClickListener { onCoinHistoryItemClicked(item) }
    }
}
