package noice.app.modules.coins.model

/**
 * One page of the wallet history as it is cached: the transactions of the page and the page
 * number they were loaded for.
 */
data class CoinModelWithPagination(
    val data: List<CoinTransactionHistory?>?,
    val page: Int?
)
