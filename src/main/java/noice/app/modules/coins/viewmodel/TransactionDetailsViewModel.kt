/*
 * Turns a CoinTransaction into the strings, colours and labels a transaction detail screen shows:
 * titles, status text, signed and absolute coin amounts, descriptions and the action button label.
 * Most methods take the transaction as a nullable argument and treat a missing amount as zero, so
 * a null transaction reads as a non-negative, coins-in case. getTitle instead reads the
 * transaction held in selectedTransaction, so that field must hold a CoinTransaction before the
 * title is requested. observeTransaction hands the id to the repository and returns its LiveData
 * unchanged.
 */
package noice.app.modules.coins.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import kotlin.math.abs
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.PurchaseSubTypes
import noice.app.modules.coins.model.CoinTransaction
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.rest.Resource
import androidx.lifecycle.AndroidViewModel
import unnamed.AppUtils
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField

class TransactionDetailsViewModel(
    application: Application,
    val repository: CoinsRepository
) : AndroidViewModel(application) {

    /**
     * Typed as Any?, but getTitle casts its content to CoinTransaction?, so storing any other
     * non-null type makes that cast throw ClassCastException.
     */
    private val selectedTransaction = ObservableField<Any?>()

    val app: Application = getApplication()

    /**
     * Only a PURCHASE whose entity type is SUBSCRIPTION returns false; a null transaction or any
     * other type returns true.
     */
    fun isNotSubscription(coinTransaction: CoinTransaction?): Boolean {
        return if (coinTransaction?.type == "PURCHASE") {
            coinTransaction.purchase?.entityType != PurchaseSubTypes.SUBSCRIPTION.value
        } else {
            true
        }
    }

    fun getCoinDetails(coinTransaction: CoinTransaction?): String {
        val res = coinTransaction?.totalCoinAmount ?: 0

        // Zero counts as a credit, so a null transaction or a zero total picks the login details
        // text.
        return if (res >= 0) {
            app.getString(R.string.login_coin_details)
        } else {
            app.getString(R.string.used_coin_details)
        }
    }

    /**
     * A TOP_UP and a subscription purchase get a fixed title; every other case falls back to the
     * sign of totalCoinAmount, e.g. a PURCHASE of content with total -50 yields coins_out.
     */
    fun getStatusText(coinTransaction: CoinTransaction?): String {
        val res = coinTransaction?.totalCoinAmount ?: 0
        var title = ""

        if (coinTransaction?.type == "TOP_UP") {
            title = app.getString(R.string.status_top_up)
        } else if (coinTransaction?.type == "PURCHASE") {
            title = if (coinTransaction.purchase?.entityType == PurchaseSubTypes.SUBSCRIPTION.value) {
                app.getString(R.string.txn_detail)
            } else {
                ""
            }
        }
        if (title.isEmpty()) {
            title = if (res >= 0){
                app.getString(R.string.coins_in)
            }else{
                app.getString(R.string.coins_out)
            }
        }
        return title
    }

    /**
     * Reads coinAmount, while getSignedTotal reads freeCoinAmount and getSignedCoins reads
     * totalCoinAmount; in all three only strictly positive values get a "+" prefix, e.g. 1200
     * gives "+" plus the formatted 1200, while zero gets none.
     */
    fun getSignedValue(coinTransaction: CoinTransaction?): String {
        val res = coinTransaction?.coinAmount ?: 0
        val prefix = if (res > 0) "+" else ""

        return prefix + AppUtils.instance.formatWithCommas(res)
    }

    fun getSignedTotal(coinTransaction: CoinTransaction?): String {
        val res = coinTransaction?.freeCoinAmount ?: 0
        val prefix = if (res > 0) "+" else ""

        return prefix + AppUtils.instance.formatWithCommas(res)
    }

    fun getGiftSummary(coinTransaction: CoinTransaction?): String {
        val giftName = coinTransaction?.gift?.giftName
        val giftQuantity = coinTransaction?.gift?.giftQuantity

        // String templates render null as "null", so a missing gift or missing fields appear
        // literally in the summary.
        return "$giftName x $giftQuantity"
    }

    fun getActionLabel(coinTransaction: CoinTransaction?): String {
        val context = BaseApplication.getTag()
        return if (coinTransaction == null) {
            context.getString(R.string.okay_small)
        } else if (coinTransaction.transactionStatus == "CANCELLED" || coinTransaction.transactionStatus == "FAILED") {
            context.getString(R.string.try_again).uppercase()
        } else {
            context.getString(R.string.okay_small)
        }

    }

    fun getMessageText(coinTransaction: CoinTransaction?): String {
        val label = coinTransaction?.meta?.label
        // A non-empty meta label always wins; otherwise the sign of totalCoinAmount picks the
        // text, and the inner return exits the function directly.
        return if (!label.isNullOrEmpty()) {
            label
        } else {
            val res = coinTransaction?.totalCoinAmount ?: 0
            return if (res >= 0) {
                app.getString(R.string.coin_successfully_entered)
            } else {
                app.getString(R.string.coins_used)
            }
        }
    }

    fun getSelectedTransaction(): ObservableField<Any?> {
        return selectedTransaction
    }

    fun getDescription(coinTransaction: CoinTransaction?): String {

        // Branch order matters: a transaction that is not an allowed type gets the added/deducted
        // text whatever its type, then REWARD, PURCHASE and REFUND are chosen by type, and only
        // the remaining types are chosen by status.
        return if (coinTransaction != null && !coinTransaction.isAllowedType) {
            if ((coinTransaction.totalCoinAmount ?: 0) >= 0) {
                app.getString(R.string.coins_qty_added)
            } else {
                app.getString(R.string.coins_qty_deducted)
            }
        } else if (coinTransaction?.type == "REWARD") {
            app.getString(R.string.coin_reward_msg)
        } else if (coinTransaction?.type == "PURCHASE") {
            when {
                coinTransaction.purchase?.entityType == PurchaseSubTypes.LIVE_STREAM.value -> {
                    app.getString(R.string.live_stream_desc)
                }

                coinTransaction.purchase?.entityType == PurchaseSubTypes.SUBSCRIPTION.value -> {
                    if (coinTransaction.packageType == "lite") {
                        app.getString(R.string.subtitle_noice_lite_package_details)
                    } else {
                        app.getString(R.string.subscribe_success)
                    }
                }

                coinTransaction.purchase?.entityType == PurchaseSubTypes.CONTENT.value -> {
                    app.getString(R.string.paid_per_content_msg)
                }

                else -> ""
            }
        } else if (coinTransaction?.type == "REFUND") {
            app.getString(R.string.refund_txn_desc)
        } else if (coinTransaction?.transactionStatus == "PENDING") {
            if (coinTransaction.type == "TOP_UP") {
                app.getString(R.string.coin_top_up_pending_msg)
            } else {
                app.getString(R.string.coin_virtual_gift_success_msg)
            }
        } else if (coinTransaction?.transactionStatus == "COMPLETED") {
            if (coinTransaction.type == "TOP_UP") {
                app.getString(R.string.coin_top_up_success_msg)
            } else {
                app.getString(R.string.coin_virtual_gift_success_msg)
            }
        } else {
            if (coinTransaction?.type == "TOP_UP") {
                app.getString(R.string.coin_top_up_failed_msg)
            } else {
                app.getString(R.string.coin_virtual_gift_success_msg)
            }
        }
    }

    fun observeTransaction(transactionId: String): LiveData<Resource<*>?> {
        return repository.getTransactionDetails(transactionId)
    }

    fun getTitle(): String {
        var title = ""
        // A null field gives a null transaction, which matches no type and returns an empty title.
        val transaction = selectedTransaction.get() as CoinTransaction?
        if (transaction?.type == "REWARD") {
            title = app.getString(R.string.coin_reward)
        } else if (transaction?.type == "PURCHASE") {
            if(transaction.purchase?.entityType == PurchaseSubTypes.SUBSCRIPTION.value){
                title = app.getString(R.string.subscription_package)

            } else if(transaction.purchase?.entityType == PurchaseSubTypes.CONTENT.value){
                title = app.getString(R.string.content_purchase)

            } else if(transaction.purchase?.entityType == PurchaseSubTypes.LIVE_STREAM.value){
                title = app.getString(R.string.email_live_stream_type)
            }


        } else if (transaction?.type == "REFUND") {
            title = app.getString(R.string.coin_returns)
        } else if (transaction?.type == "TOP_UP") {
            title = app.getString(R.string.txn_support_type_coin_top_up)
        } else if (transaction?.type == "GIFT") {
            title = app.getString(R.string.txn_support_type_gift)
        }
        return title
    }

    fun getSignedCoins(coinTransaction: CoinTransaction?): String {
        val res = coinTransaction?.totalCoinAmount ?: 0
        val prefix = if (res > 0) "+" else ""

        return prefix + AppUtils.instance.formatWithCommas(res)
    }

    fun getAmountColor(coinTransaction: CoinTransaction?): Int {
        // Zero and null totals are coloured green, the same as credits.
        return if ((coinTransaction?.totalCoinAmount ?: 0) >= 0) {
            ContextCompat.getColor(app, R.color.dark_green)
        } else {
            ContextCompat.getColor(app, R.color.red)
        }
    }

    fun getAbsoluteAmount(coinTransaction: CoinTransaction?): String {
        val res = coinTransaction?.totalCoinAmount ?: 0
        // The sign is dropped before formatting, so -300 and 300 both show as the formatted 300;
        // getAmountColor carries the direction instead.
        return AppUtils.instance.formatWithCommas(abs(res))
    }

}
