package unnamed

import com.android.billingclient.api.BillingClient.BillingResponseCode

/**
 * A Play Billing response code sorted into the cases the billing flow handles differently.
 */
class BillingResponse(val code: Int) {
    val isOk: Boolean
        get() = code == BillingResponseCode.OK

    val isAlreadyOwned: Boolean
        get() = code == BillingResponseCode.ITEM_ALREADY_OWNED

    /** Worth retrying: a transient failure of the store connection. */
    val isRecoverableError: Boolean
        get() = code == BillingResponseCode.ERROR ||
            code == BillingResponseCode.SERVICE_DISCONNECTED ||
            code == BillingResponseCode.NETWORK_ERROR

    /** The store can't serve this device or app now; retrying won't help soon. */
    val isNonRecoverableError: Boolean
        get() = code == BillingResponseCode.SERVICE_UNAVAILABLE ||
            code == BillingResponseCode.BILLING_UNAVAILABLE ||
            code == BillingResponseCode.DEVELOPER_ERROR

    /** This purchase can't go on: the item or feature is missing, not owned, or the user cancelled. */
    val isFatalError: Boolean
        get() = code == BillingResponseCode.ITEM_UNAVAILABLE ||
            code == BillingResponseCode.FEATURE_NOT_SUPPORTED ||
            code == BillingResponseCode.ITEM_NOT_OWNED ||
            code == BillingResponseCode.USER_CANCELED

    /** The code as sent in a validation error. */
    val errorCode: String
        get() = code.toString()
}
