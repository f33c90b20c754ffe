package noice.app.exoplayer

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.concurrent.TimeUnit
import noice.app.BaseApplication
import noice.app.CustomTimeBar
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Content
import noice.app.player.service.MediaService
import unnamed.ActionHandler
import unnamed.AnalyticsEvents
import unnamed.CommentSheet
import unnamed.FirestoreProvider
import unnamed.G81
import unnamed.PlayerBottomSheetBinding
import unnamed.PlayerHost
import unnamed.PlaylistAdapter
import unnamed.PlaylistManager
import unnamed.PreviewEndedSheet
import unnamed.ck0
import unnamed.isFalse
import unnamed.isTrue
import unnamed.isZero
import unnamed.setVisible
import android.content.ServiceConnection

abstract class BasePlayerActivity : BaseExoActivity(), PlayerHost {

    var mediaService : MediaService? = null
    var serviceConnection : ServiceConnection ?= null
    var serviceBound = false

    var notificationData : ExoNotificationData ?= null

    var durationMs = 0L

    var bottomSheetBehavior: BottomSheetBehavior<*> ?= null
    var expandedBehavior : BottomSheetBehavior<*>?= null

    lateinit var bottomSheetBinding: PlayerBottomSheetBinding

    var adapter : PlaylistAdapter?= null
    // adapter for horizontally scrolling player pager
    lateinit var playerPagerAdapter: PlayerPagerAdapter

    var adManager : G81 ?= null
    var pageIndex = 0
    var content : Content ?= null
    var community : Community?= null
    var commentSheet : CommentSheet?= null

    var actionHandler : ActionHandler?= null

    fun setupPlayerPager(){
        val playlist = PlaylistManager.getPlaylist()
        // A single-item playlist skips the adapter refresh and pager attachment. The notifications
        // below run in both cases.
        if (playlist.size == 1) {
            updateSinglePlayer()
        } else {
            adapter?.refresh()
            updateBottomSheetVisibility()
            refreshMiniPlayerState()

            playerPagerAdapter.attachTo(bottomSheetBinding.playerViewPager)
        }
        BaseApplication.notifyPlaylistChanged()
        ck0.c().l(EventMessage("", 115))
    }

    fun observeComments(id : String?){
        val cutoff = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(-1) // last 24h only

        // The document path falls back to "Noice" when id is null, but the parentId filter still
        // receives the raw id.
        adManager = FirestoreProvider.firestore().c("Comment").L(id ?: "Noice").i("messages")
            .H("parentId", id)
            .u("postedTime")
            .z(cutoff)
            .d { snapshot, error -> onCommentsSnapshot(snapshot, error) }

    }

     /**
      * Runs on each position update, so the ended branch can repeat. The sheet, pause and seek run
      * every time.
      */
     override fun updatePreviewCountdown(positionMs: Long) {
        // countdown only applies to preview playback
        if (!notificationData?.hasPurchased.isFalse() || !notificationData?.isPurchaseNeeded.isTrue()) {
            bottomSheetBinding.playerView.findViewById<View>(R.id.txtPreview).setVisible(false)
            return
        }

        val remainingMs = durationMs - positionMs
        // Integer division truncates. For example, durationMs 90000 and positionMs 15500 leave
        // 74500 ms, which gives minutes 1, seconds 14 and the text "01:14".
        val minutes = remainingMs / 60000
        val seconds = (remainingMs % 60000) / 1000
        val remainingText = "%02d:%02d".format(minutes, seconds)

        // Show the countdown only while the remainder is positive and non-negative, and while it
        // differs from the position text the player shows. A remainder under one second, such as
        // 500 ms, gives 00:00 and falls through to the ended branch. So does a negative one: -1500
        // ms gives seconds -1.
        if ((!minutes.isZero() || !seconds.isZero()) && minutes >= 0 && seconds >= 0 &&
            bottomSheetBinding.playerView.findViewById<TextView>(R.id.exo_position).text.toString() != remainingText
        ) {
            bottomSheetBinding.playerView.findViewById<TextView>(R.id.txtPreview).text = "$remainingText tersisa"
            bottomSheetBinding.playerView.findViewById<View>(R.id.txtPreview).setVisible(true)
            notificationData?.previewCompleted = false
            return
        }

        // preview time is used up
        bottomSheetBinding.playerView.findViewById<View>(R.id.txtPreview).setVisible(true)
        PreviewEndedSheet.BottomSheetBuilder().show(this, false)
        mediaService?.pause()
        bottomSheetBinding.playerView.findViewById<CustomTimeBar>(R.id.exo_progress).setPosition(durationMs)
        // Seek and saved position both sit 2000 ms before the end. For durationMs 90000 that is
        // 88000, while the time bar is drawn at the full duration.
        mediaService?.seekTo(durationMs - 2000)
        mediaService?.savePosition(durationMs - 2000)
        notificationData?.previewCompleted = true
        if (bottomSheetBinding.playerView.findViewById<TextView>(R.id.txtPreview).text != "00:00 tersisa") { // only once per finished preview
            bottomSheetBinding.playerView.findViewById<TextView>(R.id.txtPreview).text = "00:00 tersisa"
            handleUserAction("podcast_media_player", false)
        }
    }

    fun detachPlayerViews() {
        // Drops the service references before unbinding, so later calls through mediaService
        // become no-ops.
        serviceBound = false
        serviceConnection = null
        mediaService = null
        // All three player views are cleared so none keeps a reference to the player.
        bottomSheetBinding.playerView.setPlayer(null)
        bottomSheetBinding.secondaryPlayerView.setPlayer(null)
        bottomSheetBinding.tertiaryPlayerView.setPlayer(null)
    }

    override fun isPlaying() : Boolean{
        // A missing service counts as not playing.
        return mediaService?.isPlaying() == true
    }

    override fun stopPlayback() {
        livestreamManager.stop()
    }



    fun toggleBottomSheet() {
        // A minimized livestream takes precedence over either bottom sheet.
        if (livestreamManager.isMinimized() == true) {
            livestreamManager.maximize()
            return
        }
        // Radio content opens bottomSheetBehavior; everything else opens expandedBehavior.
        if (isRadioContent())
            bottomSheetBehavior?.H0(BottomSheetBehavior.STATE_EXPANDED)
        else
            expandedBehavior?.H0(BottomSheetBehavior.STATE_EXPANDED)
    }



    /**
     * Returns null when no service is bound.
     */
    fun stopPlayerService(reason : String) = mediaService?.stopPlayer(reason)

    override fun getTrackInfo(sheetState: String?) = mediaService?.getTrackInfo(sheetState)


    fun toggleUserReaction(actionName : String?, isFollowed : Boolean?) {
        val action = community?.userActions?.firstOrNull { it.action.equals(actionName, true) }
        // Flips the stored value. 1.0 becomes 0.0, and anything else becomes 1.0. When no matching
        // action exists, the value is still 1.0, so counters change and the action is sent.
        val actionValue = if (action?.actionValue == 1.0) 0.0 else 1.0

        action?.actionValue = actionValue

        if (actionName == UserAction.LIKE.action) {
            if (actionValue  == 1.0) {
                // A null likes count stays null. Only a present count is incremented.
                this.community?.aggregations?.likes = this.community?.aggregations?.likes?.plus(1)  // changes the local like counter
                community?.userActions?.firstOrNull { it.action.equals(UserAction.DISLIKE.action, true)}?.let {
                    if (it.actionValue == 1.0 ){
                        it.actionValue = 0.0 // a like clears an active dislike
                        this.community?.aggregations?.dislikes = community?.aggregations?.dislikes?.minus(1)  // changes the local dislike counter
                    }
                }
                val url = "https://share.media.example/content/${content?.id}"
                // Prefers content.catalogId, then catalog.id, and falls back to an empty string,
                // so the catalog link can end in "/catalog/".
                val catalogId : String = (if (content?.catalogId != null) content?.catalogId else content?.catalog?.id )  ?: ""
                val catalogUrl = "https://share.media.example/catalog/${ catalogId}"
                // like analytics event
                AnalyticsEvents.trackBundleEvent(this, "content liked", Bundle().apply {
                    putString("vertical", if (content?.entitySubType != null ) content?.entitySubType else "")
                    putString("catalog title", if (content?.catalogTitle != null )content?.catalogTitle else  if(content?.catalog?.title != null ) content?.catalog?.title else "")
                    putString("content title", content?.title  ?: "")
                    putString("catalog id", catalogId  ?: "")
                    putString("content id", content?.id ?: "")
                    putString("catalog source", if (content?.source != null ) content?.source else if(content?.catalog?.source != null )content?.catalog?.source else "")
                    putString("catalog follow", if (isFollowed == true) "yes" else "no")
                    putString("content link", url)
                    putString("catalog link", catalogUrl)
                })
            } else
                this.community?.aggregations?.likes = this.community?.aggregations?.likes?.minus(1)

            // Called after the counters change so content carries the updated community.
            content?.setMeta(community)

        } else if (actionName == UserAction.DISLIKE.action) {
            if (actionValue  == 1.0) {
                this.community?.aggregations?.dislikes = this.community?.aggregations?.dislikes?.plus(1)
                community?.userActions?.firstOrNull { it.action.equals(UserAction.LIKE.action, true)} ?.let {
                    if (it.actionValue == 1.0 ){
                        it.actionValue = 0.0 // a dislike clears an active like
                        this.community?.aggregations?.likes = community?.aggregations?.likes?.minus(1)  // changes the local like counter
                    }
                }


                // dislike analytics event
                val url = "https://share.media.example/content/${content?.id}"
                val catalogId : String = (if (content?.catalogId != null) content?.catalogId else content?.catalog?.id )  ?: ""
                val catalogUrl = "https://share.media.example/catalog/${ catalogId}"
                AnalyticsEvents.trackBundleEvent(this, "content disliked", Bundle().apply {
                    putString("vertical", if (content?.entitySubType != null ) content?.entitySubType else "")
                    putString("catalog title", if (content?.catalogTitle != null )content?.catalogTitle else  if(content?.catalog?.title != null ) content?.catalog?.title else "")
                    putString("content title", content?.title  ?: "")
                    putString("catalog id", catalogId  ?: "")
                    putString("content id", content?.id ?: "")
                    putString("catalog source", if (content?.source != null ) content?.source else if(content?.catalog?.source != null )content?.catalog?.source else "")
                    putString("content link", url)
                    putString("catalog link", catalogUrl)
                })
            } else
                this.community?.aggregations?.dislikes = this.community?.aggregations?.dislikes?.minus(1)

            content?.setMeta(community)
        }
        // These two calls run for any actionName, including ones that are neither like nor
        // dislike.
        updateReactionCounts()
        sendMediaAction(actionName, actionValue)
    }

    override fun getHostWindow(): Window {
        return window
    }




    fun animateChatIn() {
        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.chat_fade_in)
        val slideUp = AnimationUtils.loadAnimation(this, R.anim.chat_slide_up)

        // With true, the set's AccelerateInterpolator applies to both child animations.
        val animationSet = AnimationSet(true).apply {
            interpolator = AccelerateInterpolator()
            addAnimation(slideUp)
            addAnimation(fadeIn)
        }

        bottomSheetBinding.chatView.apply {
            startAnimation(animationSet)
        }
    }

    override fun setPlayWhenReady(shouldPlay: Boolean): Unit? = mediaService?.setPlayWhenReady(shouldPlay)

    override fun attachPlayerView(playerView: StyledPlayerView) {
        mediaService?.attachPlayerView(playerView)
    }

    override fun getPlayerHost(): BasePlayerActivity {
        return this
    }

    override fun getCurrentPosition(): Long? {
        return mediaService?.let{ it.getCurrentPosition() }
    }


}
