package noice.app.enums

/**
 * Status of a store transaction as sent to the server in the validation receipt (by name).
 */
enum class TransactionStatus {
    COMPLETED,
    FAILED,
    CANCELLED,
    PENDING
}
