/*
 * Rebuilds on every read the names of all TransactionType constants, in declaration order.
 */
package unnamed

import noice.app.enums.TransactionType

val transactionTypesName: List<String>
    get() = TransactionType.values().map { it.name }
