/*
 * Loads one native ad at a time for the app and keeps the latest result in shared state. loadAds
 * builds an ad loader whose format comes from the cached CDN config, and a request that carries
 * user and content targeting. The loader's callbacks swap the stored ad, destroying the previous
 * one, and post an event with it. getNativeAd and getCustomAd read the stored ads, and destroy
 * frees them.
 */
package unnamed

import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import noice.app.BaseApplication
import noice.app.modules.ads.GamEvent
import noice.app.utils.PrefUtils

internal object NativeAdManager {
    private var nativeAd: NativeAd? = null
    private var customAd: NativeCustomFormatAd? = null
    /**
     * Holds the custom ad to destroy on the next custom load or on destroy; it is set alongside
     * customAd.
     */
    private var lastCustomAd: NativeCustomFormatAd? = null

    /**
     * Frees the stored ads without clearing the fields, so the getters still return them
     * afterwards.
     */
    fun destroy() {
        nativeAd?.destroy()
        lastCustomAd?.destroy()
    }

    fun getNativeAd(): NativeAd? {
        return nativeAd
    }

    fun getCustomAd(): NativeCustomFormatAd? {
        return customAd
    }

    /**
     * Each call builds a new loader and request. If the preferred ad type is anything other than
     * "native" or "custom", or the config is missing, no ad handler is registered.
     */
    fun loadAds(catalogId:String?, contentId:String?, genre:String?) {
        val context = BaseApplication.getContext()
        val adLoader = AdLoader.Builder(context,
            PrefUtils.getCdnConfig()?.nativeAdsConfig?.nativeAdUnitId ?: "")
            .apply {

                // Captured by the load callbacks, which replace it with a copy holding the new ad
                // before posting it.
                var gamEvent = GamEvent()

                if (PrefUtils.getCdnConfig()?.nativeAdsConfig?.preferredNativeAdType == "native") {
                    forNativeAd { ad: NativeAd ->
                        // You must call destroy on old ads when you are done with them,
                        // otherwise you will have a memory leak.
                        nativeAd?.destroy()
                        nativeAd = ad
                        gamEvent = gamEvent.copy(nativeAd = ad)
                        gamEvent.post()
                    }
                } else
                if (PrefUtils.getCdnConfig()?.nativeAdsConfig?.preferredNativeAdType == "custom") {
                    forCustomFormatAd(
                        PrefUtils.getCdnConfig()?.nativeAdsConfig?.customNativeAdUnitId?: "",
                        { ad ->
                            lastCustomAd?.destroy()
                            lastCustomAd = ad
                            customAd = ad
                            // Remembers the format id of the latest custom ad in preferences.
                            PrefUtils.saveLastCustomAdId(ad.customFormatId)
                            gamEvent = gamEvent.copy(customAd = customAd)
                            gamEvent.post()
                        }
                    ) { ad: NativeCustomFormatAd, assetName: String ->
                        // Custom format ad clicked

                    }

                }
                // Video in loaded ads starts muted.
                val videoOptions = VideoOptions.Builder()
                    .setStartMuted(true)
                    .build()

                val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setMediaAspectRatio(2)
                    .build()

                withNativeAdOptions(adOptions)
                withAdListener(AdFailureListener())
            }.build()

        val adRequest = AdManagerAdRequest.Builder().apply {

                // User targeting is sent only for logged-in users. A missing id or gender falls
                // back to an empty value, and age comes from DateFormatter.ageFromYear on the
                // stored dob.
                if (PrefUtils.isLoggedIn()){
                    addCustomTargeting("user_id", PrefUtils.getUser()?.id ?: "")
                    addCustomTargeting("age", DateFormatter.ageFromYear(PrefUtils.getUser()?.dob).toString())
                    addCustomTargeting("gender", PrefUtils.getUser()?.gender ?: "")
                }
                // Catalog, content and genre keys are added only when their value is non-null and
                // non-empty.
                catalogId?.let {
                    if(catalogId.isNotEmpty()){
                        addCustomTargeting("catalog_id", catalogId)
                    }
                }
                contentId?.let {
                    if(contentId.isNotEmpty()){
                        addCustomTargeting("content_id", contentId)
                    }
                }
                genre?.let {
                    if(genre.isNotEmpty()){
                        addCustomTargeting("genre", genre)
                    }
                }
            }
            .build()

        // The load completes asynchronously, and its results reach the handlers registered above.
        adLoader.loadAd(adRequest)
    }

    class AdFailureListener: AdListener(){
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            if (false.isTrue()){
                Toast.makeText(BaseApplication.getContext(), "Failed to load ad with error \"\n" +
                        "            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}\n" +
                        "          ", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
