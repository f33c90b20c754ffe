/*
 * Copies a received ad response and banner view into the given PlayerFragment, then refreshes its
 * ad display; a null pair is ignored.
 */
package noice.app.exoplayer

import kotlin.Pair
import noice.app.model.ads.AdsResponse
import unnamed.AdBannerView

class AdsPairCollector(private val playerFragment: PlayerFragment) {
    fun invokeForPair(pair: Pair<AdsResponse, AdBannerView>?) {
        if (pair != null) {
            PlayerFragment.setAdsResponse(playerFragment, pair.first)
            PlayerFragment.setAdBanner(playerFragment, pair.second)
            PlayerFragment.updateAdsStatic(playerFragment)
        }
    }

}
