package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import noice.app.utils.PrefUtils

/**
 * A display banner (Ad Manager) for the content pages and the player. The caller adds this view to
 * its ad frame; when no ad is filled the frame is hidden again.
 */
class AdBannerView(context: Context) : FrameLayout(context) {

    private var adView: AdManagerAdView? = null

    /**
     * adSize is "WIDTHxHEIGHT" in dp (e.g. "320x50"); anything else gives the standard banner.
     * genres and vertical go out as targeting, as does the user id for a logged-in user.
     */
    fun loadAd(adSize: String?, adId: String?, frame: ViewGroup?, genres: String?, vertical: String?) {
        if (adId.isNullOrEmpty()) {
            frame?.visibility = View.GONE
            return
        }
        adView?.destroy()
        removeAllViews()
        val banner = AdManagerAdView(context)
        banner.setAdUnitId(adId)
        banner.setAdSizes(parseSize(adSize))
        banner.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                frame?.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                frame?.visibility = View.GONE
            }
        })
        addView(banner)
        adView = banner

        val request = AdManagerAdRequest.Builder().apply {
            if (PrefUtils.isLoggedIn()) {
                addCustomTargeting("user_id", PrefUtils.getUser()?.id ?: "")
            }
            if (!genres.isNullOrEmpty()) addCustomTargeting("genre", genres)
            if (!vertical.isNullOrEmpty()) addCustomTargeting("vertical", vertical)
        }.build()
        banner.loadAd(request)
    }

    /** The player's name for loadAd. */
    fun load(adSize: String?, adId: String?, frame: ViewGroup?, genres: String?, vertical: String?) =
        loadAd(adSize, adId, frame, genres, vertical)

    private fun parseSize(adSize: String?): AdSize {
        val parts = adSize?.lowercase()?.split("x")
        val width = parts?.getOrNull(0)?.trim()?.toIntOrNull()
        val height = parts?.getOrNull(1)?.trim()?.toIntOrNull()
        return if (parts?.size == 2 && width != null && height != null) AdSize(width, height) else AdSize.BANNER
    }
}
