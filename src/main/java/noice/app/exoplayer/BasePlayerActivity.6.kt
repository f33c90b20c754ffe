package noice.app.exoplayer

import android.view.View
import androidx.activity.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Locale
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.exoplayer.cast.CastDevicesDialog
import noice.app.model.ExoNotificationData
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import unnamed.RemovableListener
import unnamed.PlayerLayoutBinding
import unnamed.PlayerController
import unnamed.isFalse
import unnamed.isTrue
import unnamed.setVisibleOrGone
import unnamed.ImageLoader
import unnamed.AdBannerView
import unnamed.PlaybackState
import unnamed.PlayerQueue
import unnamed.AppUtils
import unnamed.DateFormatter

abstract class BasePlayerActivity : BaseExoActivity(), PlayerController {

    var notificationData: ExoNotificationData? = null
    var expandedBehavior: BottomSheetBehavior<*>? = null
    var adView: AdBannerView? = null
    var durationMs = 0L
    var adManager: RemovableListener? = null
    var castManager: CastDevicesDialog? = null
    lateinit var miniView: MiniPlayerView
    lateinit var bottomSheetBinding: PlayerLayoutBinding
    val channelPodcastViewModel: ChannelPodcastViewModel by viewModels()

    /**
     * Serialises calls on this instance so two media updates cannot interleave their view writes.
     */
    @Synchronized
    fun setMediaDetail() {
        // Views may already be torn down once the activity is finishing or destroyed, so the whole
        // update is skipped then.
        if (isFinishing || isDestroyed) return
        bottomSheetBinding.toolbarPlayer.updateForMedia(notificationData)
        miniView.bindMedia(notificationData, notificationId)

        // The previous ad listener is detached before new media is bound.
        adManager?.remove()

        if (notificationData?.isRadio == true) {
            observeComments(notificationData?.catalogId)
            playerViewModel.sendEvent(BasePlayerViewModel.Event.ShowIdle)
        } else {
            bottomSheetBinding.commentCard.visibility = View.GONE
            val duration = notificationData?.duration ?: 0L
            // A missing or zero duration leaves the previously set total untouched instead of
            // showing 00:00.
            if (duration > 0L) {
                bottomSheetBinding.playerControlView.setTotalDuration(
                    AppUtils.secondsToMillis(notificationData?.duration),
                    DateFormatter.formatHourMinuteSecond(notificationData?.duration ?: 0L)
                )
            }
        }

        bottomSheetBinding.toolbarPlayer.setThreeDotVisibility(View.VISIBLE)

        val entitySubType = notificationData?.entitySubType
        // Livestreams get a blank title. Other subtypes get their first letter capitalised, e.g.
        // "podcast" becomes "Podcast".
        if (entitySubType == "livestream") {
            bottomSheetBinding.toolbarPlayer.setToolbarTitle("")
        } else {
            bottomSheetBinding.toolbarPlayer.setToolbarTitle(
                entitySubType?.substring(0, 1)
                    ?.uppercase(Locale.getDefault()) + entitySubType?.substring(
                    1
                )
            )
        }

        // Only these three badges refresh the preview text and banner. Any other badge keeps what
        // the last media set.
        when (notificationData?.badge) {
            BadgeType.PREMIUM.badge -> {
                bottomSheetBinding.txtPreTitle.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.title ?: ""
                ImageLoader.loadImage(
                    bottomSheetBinding.imgPrevBanner,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.banner,
                    false,
                    R.drawable.sub_selected_bg,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.banner
                )
                bottomSheetBinding.textBukaContent.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.premium?.button ?: ""
            }

            BadgeType.EARLY_ACCESS.badge -> {
                bottomSheetBinding.txtPreTitle.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.title ?: ""
                ImageLoader.loadImage(
                    bottomSheetBinding.imgPrevBanner,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.banner,
                    false,
                    R.drawable.sub_selected_bg,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.banner
                )
                bottomSheetBinding.textBukaContent.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.earlyAccess?.button ?: ""
            }

            BadgeType.VIP.badge -> {
                bottomSheetBinding.txtPreTitle.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.title ?: ""
                ImageLoader.loadImage(
                    bottomSheetBinding.imgPrevBanner,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.banner,
                    false,
                    R.drawable.sub_selected_bg,
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.banner
                )
                bottomSheetBinding.textBukaContent.text =
                    PrefUtils.getAppCDNConfig()?.subscriptionPreviewConfig?.vip?.button ?: ""
            }
        }
        // This is the same locked-content condition used for durationMs below. Keep the two in
        // step.
        val showPurchase =
            (notificationData?.hasPurchased.isFalse()) || notificationData?.isPurchaseNeeded.isTrue()
        bottomSheetBinding.purchaseLayout.setVisibleOrGone(showPurchase)

        // The dp100 bottom padding applies only while the purchase layout is visible and the queue
        // holds more than one item. Otherwise the padding is reset to 0.
        bottomSheetBinding.expandedPlayerScrollView.setPadding(
            0,
            0,
            0,
            if (bottomSheetBinding.purchaseLayout.visibility == View.VISIBLE && PlayerQueue.getQueueItems().size > 1) bottomSheetBinding.purchaseLayout.resources.getDimensionPixelSize(
                R.dimen.dp100
            ) else 0
        )

        // Locked content plays only its preview, converted from seconds to milliseconds, e.g.
        // previewTime 30 gives 30000. Otherwise the full content duration is used, or 0 when there
        // is no media.
        durationMs =
            when {
                notificationData?.hasPurchased.isFalse() || notificationData?.isPurchaseNeeded.isTrue() ->
                    AppUtils.secondsToMillis(notificationData?.previewTime ?: 0L)
                else ->
                    notificationData?.let { ExoplayerUtils.getContentDuration(it) }
                        ?: 0L
            }
    }

    fun getBottomSheetBehavior(): BottomSheetBehavior<*>? = expandedBehavior

    fun updateBottomSheetVisibility() {
        // The queue shows only while playing and when there is something to list: more than one
        // item, or radio.
        val shouldShow =
            !PlaybackState.isPaused() && (PlayerQueue.getQueueItems().size > 1 || notificationData?.isRadio.isTrue())
        if (shouldShow) {
            bottomSheetBinding.rvQueuePlayer.visibility = View.VISIBLE
            bottomSheetBinding.headingLayoutPlayer.visibility = View.VISIBLE
        } else {
            bottomSheetBinding.rvQueuePlayer.visibility = View.GONE
            // The heading is made INVISIBLE rather than GONE, so its space is kept.
            bottomSheetBinding.headingLayoutPlayer.visibility = View.INVISIBLE
        }
    }

    fun initialize() {
        adView = AdBannerView(this)
        // setupBottomSheet runs before miniView.setUp, which takes the bottom sheet binding.
        setupBottomSheet()
        miniView.setUp(bottomSheetBinding)
        observePlayerState()
        CacheUtils.checkFreeMemory()
        collectPlayerState()
        // A null user is not false, so no ads load until a user exists.
        if (PrefUtils.getUser()?.isSubscribed == false) {
            loadAds()
        }
    }

    fun findPlayerFragment(data: ExoNotificationData?): PlayerFragment? {
        // The tag must match the one used when the fragment was added. Null data or a null id
        // looks up "f0".
        val tag = "f${data?.uniqueId?.hashCode() ?: 0}"
        return supportFragmentManager.findFragmentByTag(tag) as? PlayerFragment
    }
}
