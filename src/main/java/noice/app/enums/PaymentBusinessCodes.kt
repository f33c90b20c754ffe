package noice.app.enums

/**
 * Business status codes of the payment validation answer that decide what happens to a stored
 * purchase: the pending code keeps it stored for a later retry.
 */
enum class PaymentBusinessCodes(val code: Int) {
    TRANSACTION_PENDING(202)
}
