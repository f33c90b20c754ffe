/*
 * Turns HTTP transactions into one text block. Each transaction is wrapped once, at construction,
 * in a TransactionItem with or without bodies, and export joins their texts between localized
 * prefix and postfix lines with separator lines, writing everything into a pt buffer that is
 * returned.
 */
package unnamed

import android.content.Context
import noice.app.R
import com.chuckerteam.chucker.internal.data.entity.HttpTransaction

class TransactionExporter(
    transactions: List<HttpTransaction>,
    includeBodies: Boolean
) : Exportable {

    private val items: List<TransactionItem> = transactions.map { transaction ->
        TransactionItem(transaction, includeBodies)
    }

    override fun export(context: Context): Mp2 {
        val buffer = pt()
        buffer.Q(items.joinToString(
            separator = "\n${context.getString(R.string.chucker_export_separator)}\n",
            prefix = "${context.getString(R.string.chucker_export_prefix)}\n",
            postfix = "\n${context.getString(R.string.chucker_export_postfix)}\n",
            transform = { item -> item.toSharableUtf8Content(context) }
        ))

        return buffer
    }
}
