package noice.app.modules.coins.model

/**
 * A coin-service answer that wraps a single payload.
 */
data class CoinsResponse<T>(
    val data: T?
)
