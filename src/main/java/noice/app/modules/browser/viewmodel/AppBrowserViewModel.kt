/*
 * Holds the state of the in-app browser screen and the purchase steps that its pages trigger.
 * handleIntent must run first, because it reads the URL, title and page header from the Intent and
 * fills the request headers. createPurchase and buildSubscriptionDialog turn JSON objects from the
 * page into a coin purchase request and a confirmation sheet. subscribe hands a single SKU to the
 * billing flow inherited from CoinTopUpViewModel, and downloadFile passes files to the system
 * DownloadManager.
 */
package noice.app.modules.browser.viewmodel

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import noice.app.rest.Resource
import com.android.billingclient.api.BillingClient
import noice.app.R
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import unnamed.AppBottomSheet
import com.google.gson.JsonObject
import unnamed.ifNotEmpty

class AppBrowserViewModel(
        application: Application, private val coinsRepository: CoinsRepository,
        private val billingClientLifecycle: BillingClientLifecycle
) : CoinTopUpViewModel(application, coinsRepository, billingClientLifecycle) {
    var isNoiceIdLink: Boolean = false
        private set
    var url = ""
    var browserTitle = ""
        private set
    private var pageHeader: String? = null
    var flag: Boolean = false
    var storedValue: String? = null
    /**
     * handleIntent fills this map. Repeated calls overwrite the same keys but never remove a key
     * whose source has since become empty.
     */
    val headers = hashMapOf<String, String>()
    // The sku of the subscription last bought here, and the billing type of the next purchase.
    var sku: String? = null
    /**
     * subscribe switches this to "subs", and nothing here sets it back.
     */
    var purchaseType: String = BillingClient.ProductType.INAPP
    // Set once a voucher is redeemed in the page; the screen then shows its loader and the app
    // refreshes on leaving.
    private val subscriptionEnabled = ObservableBoolean(false)

    /**
     * The same observable instance is returned every time, so data binding sees the changes made
     * by setSubscriptionEnabled.
     */
    fun getSubscriptionEnabled(): ObservableBoolean = subscriptionEnabled

    fun isSubscriptionEnabled(): Boolean = subscriptionEnabled.get()

    fun setSubscriptionEnabled(enabled: Boolean) = subscriptionEnabled.set(enabled)

    // App links (noiceid.onelink.me) are followed inside the browser.
    fun isInAppRedirectionEnabled(): Boolean = isNoiceIdLink

    fun handleIntent(intent: Intent) {
        url = intent.getStringExtra("URL") ?: ""
        isNoiceIdLink = Uri.parse(url).host == "noiceid.onelink.me"
        browserTitle = intent.getStringExtra("BROWSER_TITLE") ?: ""
        pageHeader = intent.getStringExtra("PAGE_HEADER")

        // Only the last space-separated part is kept: "Bearer abc" becomes "abc", and a value with
        // no space is sent whole.
        PrefUtils.authorization.ifNotEmpty { headers["authorization"] = it.split(" ").last() }
        PrefUtils.refreshToken.ifNotEmpty { headers["refreshToken"] = it }
        pageHeader.ifNotEmpty { headers["page"] = it }
        // The header is "true" only when the CDN config enables subscriptions and the experiment
        // variant is "b".
        headers["enable-iap"] = (PrefUtils.appCdnConfig?.enableSubscription == true && ExperimentUtils.getVariant("noice-lite-experiment", "b").value == "b").toString()
        headers["data-version"] = "22"
    }

    fun createPurchase(obj: JsonObject): LiveData<Resource<*>?> {
        // Each field must be present, because get returns null for a missing key and asString then
        // throws.
        val requestObj = PurchaseRequest(
                obj.get("entityId").asString,
                obj.get("userId").asString,
                obj.get("entityTitle").asString,
                obj.get("entityType").asString,
                obj.get("entitySubType").asString,
        )
        return coinsRepository.purchase(requestObj)
    }

    internal fun buildSubscriptionDialog(obj: JsonObject): AppBottomSheet.AppBottomSheetBuilder {
        val validity = obj.get("validity").asInt
        // For example, 30 gives "30 hari", 365 gives "1 tahun" and 400 gives "1 tahun, 35 hari".
        val msg = if (validity < 365) {
            "$validity hari"
        } else if (validity == 365) {
            "1 tahun"
        } else {
            "1 tahun, ${validity - 365} hari"
        }

        val message = app.getString(R.string.sub_confirmation_desc, msg)
        val title = app.getString(R.string.start_subscription_question_mark, obj.get("entityTitle").asString)
        // Only the title, message and positive label are set here; the caller attaches the
        // actions.
        return AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(app.getString(R.string.yes))
    }


    fun subscribe(sku: String, packageName: String) {
        // A fresh CoinPackage carries the SKU as the store product ID and the package name as its
        // description.
        updatePackages(listOf(CoinPackage().copy(storeProductId = sku, description = packageName)))
        // This must be set before the query, because querySelectedProducts is passed this type.
        this.purchaseType = "subs"
        querySelectedProducts(purchaseType)
    }

    fun downloadFile(fileUrl: String, mimetype: String, filename: String) {
        val request = DownloadManager.Request(Uri.parse(fileUrl))
        // Both network types are allowed, so the download runs over mobile data or Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setMimeType(mimetype)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, filename)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
        val downloadManager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The system service owns the download from here, so it continues after this ViewModel is
        // cleared.
        downloadManager.enqueue(request)
    }
}
