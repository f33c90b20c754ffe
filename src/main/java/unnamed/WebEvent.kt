package unnamed

/**
 * What AppWebViewClient reports to the in-app browser.
 */
enum class WebEvent {
    REDIRECT_TO_MARKET,
    VOUCHER_REDEEMED,
    PAGE_LOAD_FINISHED,
    ON_LOAD_ERROR,
    IN_APP_REDIRECTION
}
