package unnamed

/**
 * Events a web page sends through JsBridge.postMessage (event is the name on the wire); the app
 * answers FETCH_PRODCUTS_FROM_STORE with an "appNativeEvent" of the same name.
 */
enum class JsEvent(val event: String) {
    FETCH_PRODCUTS_FROM_STORE("fetchProductsFromStore"),
    BUY_SUBSCRIPTION_IAP("buySubscriptionIap"),
    BUY_SUBSCRIPTION("buySubscription"),
    BUY_SUBSCRIPTION_VOUCHER("buySubscriptionVoucher"),
    TOP_UP("topUp"),
    TRANSACTION_DETAILS("transactionDetails"),
    LOGIN("login"),
    ACTIVE_SUBSCRIPTION_CLICK("activeSubscriptionClick")
}
