/*
 * Gives the coin history screen its data and its per-row display values. `getHistory` passes a
 * cleaned query map to the repository. The other methods turn one `CoinTransactionHistory` into a
 * drawable, color, string or visibility. Two rules run through them. A `REWARD` transaction is
 * treated as completed whatever its status says. The sign of `totalCoinAmount` picks between
 * incoming and outgoing, and zero counts as incoming for icon, amount color and label. A null
 * transaction falls into each method's default branch.
 */
package noice.app.modules.coins.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import noice.app.R
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.rest.Resource
import unnamed.AppUtils
import androidx.core.content.ContextCompat

class CoinHistoryViewModel(
    application: Application,
    val repository: CoinsRepository,
) : AndroidViewModel(application) {

    private val app: Application = getApplication()

    /**
     * Entries with a null key or null value are dropped before the call. For example, {"page" to
     * 1, "type" to null} becomes {"page" to 1}. Keys stay unique because the source map's keys
     * were unique.
     */
    fun getHistory(
        cachingConstant: String?,
        map: Map<out String?, Any?>,
        isRefreshing: Boolean,
    ): LiveData<Resource<*>?> = repository.getCoinWalletHistory(cachingConstant, map.entries.filter { it.key != null && it.value != null }.associate { it.key!! to it.value!! }, isRefreshing)

    /**
     * `FAILED`, `CANCELLED`, unknown and null statuses all fall to the jasper background. A
     * `REWARD` always gets the green one.
     */
    fun getStatusBackground(transaction: CoinTransactionHistory?): Drawable? {
        val status = if (transaction?.type == "REWARD") {
            "COMPLETED"
        } else {
            transaction?.transactionStatus
        }

        return when (status) {
            "COMPLETED" -> {
                ContextCompat.getDrawable(
                    app,
                    R.drawable.background_apple_green_100dp,
                )
            }

            "PENDING" -> {
                ContextCompat.getDrawable(
                    app,
                    R.drawable.background_black600_100dp,
                )
            }

            else -> {
                ContextCompat.getDrawable(
                    app,
                    R.drawable.background_jasper_100dp,
                )
            }
        }
    }

    /**
     * Uses the same status mapping as `getStatusBackground`, so a change to one should be matched
     * in the other.
     */
    fun getStatusColor(transaction: CoinTransactionHistory?): Int {
        val status = if (transaction?.type == "REWARD") {
            "COMPLETED"
        } else {
            transaction?.transactionStatus
        }

        return when (status) {
            "COMPLETED" -> {
                ContextCompat.getColor(
                    app,
                    R.color.light_green,
                )
            }

            "PENDING" -> {
                ContextCompat.getColor(
                    app,
                    R.color.text_grey2,
                )
            }

            else -> {
                ContextCompat.getColor(
                    app,
                    R.color.pink,
                )
            }
        }
    }

    /**
     * Visible for `TOP_UP` and `REWARD`; `getBadgeVisibility` returns the exact opposite for the
     * same types.
     */
    fun getTopUpVisibility(transaction: CoinTransactionHistory?): Int = if (transaction?.type in arrayOf("TOP_UP", "REWARD")) {
        View.VISIBLE
    } else {
        View.GONE
    }

    /**
     * An empty label and a null transaction or meta both fall back to the generic string.
     */
    fun getDescription(transaction: CoinTransactionHistory?): String = transaction?.meta?.label?.takeIf { it.isNotEmpty() }?.toString()
        ?: app.getString(R.string.coin_transactions)

    fun getIconRes(transaction: CoinTransactionHistory?): Int = if ((transaction?.totalCoinAmount ?: 0) >= 0) {
        R.drawable.ic_coin_in
    } else {
        R.drawable.ic_coin_out
    }

    /**
     * `REWARD` is checked first, so a reward's own status is never shown. Any status not listed
     * yields an empty string.
     */
    fun getStatusText(transaction: CoinTransactionHistory?): String = when {
        transaction?.type == "REWARD" -> app.getString(R.string.present)
        transaction?.transactionStatus == "CANCELLED" -> app.getString(R.string.cancel_ind)
        transaction?.transactionStatus == "PENDING" -> app.getString(R.string.not_yet_paid)
        transaction?.transactionStatus == "COMPLETED" -> app.getString(R.string.succeed)
        transaction?.transactionStatus == "FAILED" -> app.getString(R.string.fail)
        else -> ""
    }

    /**
     * 500 becomes "+" followed by the formatted 500, while negatives get whatever sign the
     * formatter writes. Zero gets no "+", even though it is shown with the incoming icon and
     * color.
     */
    fun getAmountText(transaction: CoinTransactionHistory?): String {
        val amount = transaction?.totalCoinAmount ?: 0
        return if (amount <= 0) {
            AppUtils.formatWithCommas(amount)
        } else {
            "+" + AppUtils.formatWithCommas(amount)
        }
    }

    fun getAmountColor(transaction: CoinTransactionHistory?): Int = if ((transaction?.totalCoinAmount ?: 0) >= 0) {
        ContextCompat.getColor(
            app,
            R.color.dark_green,
        )
    } else {
        ContextCompat.getColor(
            app,
            R.color.red,
        )
    }

    fun getDirectionLabel(transaction: CoinTransactionHistory?): String = if ((transaction?.totalCoinAmount ?: 0) >= 0) {
        app.getString(R.string.coins_in)
    } else {
        app.getString(R.string.coins_out)
    }

    fun getBadgeVisibility(transaction: CoinTransactionHistory?): Int = if (transaction?.type in arrayOf("TOP_UP", "REWARD")) {
        View.GONE
    } else {
        View.VISIBLE
    }
}
