package noice.app.modules.coins.model

/**
 * The key material of the payment service's api-config: the server's public key and the IV used
 * to encrypt receipt validations.
 */
data class CoinRateData(
    val serverPublicKey: String?,
    val iv: String?
)
