/*
 * Sends app events to the Facebook App Events logger, with every price in IDR. init must run
 * before any log method: it creates the lateinit logger, and a log call made before it throws
 * UninitializedPropertyAccessException. Add-to-cart, checkout and purchase events share the bundle
 * from buildParams, while a content view carries only the id and the category.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.util.Currency

object AnalyticsTracker {

    private lateinit var analyticsLogger: AppEventsLogger

    fun init(context: Context) {
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        analyticsLogger = AppEventsLogger.newLogger(context)
    }

    fun buildParams(contentType: String, catalogName: String, contentId: String): Bundle {
        val params = Bundle()
        params.putString("fb_currency", "IDR")
        params.putString("fb_content_type", contentType)
        params.putString("fb_product_category", catalogName)
        params.putString("fb_content_id", contentId)
        return params
    }

    fun logContentView(contentId: String, catalogTitle: String) {
        val params = Bundle()
        params.putString("fb_content_id", contentId)
        params.putString("fb_product_category", catalogTitle)
        analyticsLogger.logEvent("fb_mobile_content_view", params)
    }

    fun logAddToCart(type: String, catalogTitle: String, contentId: String, price: String) {
        val params = buildParams(type, catalogTitle, contentId)
        // A price that doesn't parse, such as "abc" or "12,5", becomes null here and is logged as
        // a value of 0.0.
        val priceDouble: Double? = price.toDoubleOrNull()
        analyticsLogger.logEvent("fb_mobile_add_to_cart", priceDouble ?: 0.0, params)
    }

    fun logInitiatedCheckout(type: String, catalogTitle: String, contentId: String, price: String) {
        val params = buildParams(type, catalogTitle, contentId)
        val priceDouble: Double? = price.toDoubleOrNull()
        analyticsLogger.logEvent("fb_mobile_initiated_checkout", priceDouble ?: 0.0, params)
    }

    fun logPurchase(type: String, catalogTitle: String, contentId: String, price: String) {
        val params = buildParams(type, catalogTitle, contentId)
        // Here the price must parse as a decimal. Otherwise toBigDecimal throws
        // NumberFormatException, where the two methods above fall back to 0.0.
        analyticsLogger.logPurchase(price.toBigDecimal(), Currency.getInstance("IDR"), params)
    }
}
