/*
 * Builds share intents and rendered share-card images for content, catalogs, live rooms and
 * playlists, plus clipboard, store and URL helpers. Each card entry point picks an image URL and
 * chains ImageLoader LiveData observers on the activity: first the bitmap, then the blurred
 * bitmap, then a rounded or circle bitmap. The results fill an inflated binding, whose shareLayout
 * goes to captureAndShareView. That method renders the view off-screen, saves it through
 * ImageLoader, exposes the file with FileProvider and starts an ADD_TO_STORY intent; a share that
 * already carries screenShotUri goes to showScreenshot instead. Every card method casts its
 * Context to AppCompatActivity, so callers must pass an activity. Most entry points log analytics
 * right after registering the observers, without waiting for the image callbacks.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.facebook.FacebookException
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.media.model.Share
import noice.app.utils.ApplicationSelectorReceiver
import com.facebook.CallbackManager
import com.facebook.share.widget.ShareDialog
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareLinkContent

object ShareHelper {
    /**
     * Shows the link_copied toast; copyDeepLink posts this call to the main looper so the toast is
     * created on the main thread.
     */
    fun onJoinShareTarget(context: Context) {
        Toast.makeText(context, context.getString(R.string.link_copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Wraps an ACTION_SEND intent in a system chooser whose IntentSender broadcasts to
     * ApplicationSelectorReceiver after the user picks a target, carrying the share data, share
     * type and radio flag.
     */
    fun shareToChooser(context: Context, textToShare: String, data: Share?, shareType: Int, isRadio: Boolean) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // A screenshot switches the MIME type to image/png; the text extra below is still
        // attached, so targets can receive both.
        if (data?.screenShotUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, data.screenShotUri)
            shareIntent.type = "image/png"
        }
        // An empty textToShare falls back to data.deepLink, and to an empty string when data or
        // its link is null.
        if (textToShare.isEmpty()) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, data?.deepLink ?: "")
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
        }

        val shareReceiver = Intent(context, ApplicationSelectorReceiver::class.java)
        val mainBundle = Bundle()
        mainBundle.putParcelable("intent_shared_data", data)
        mainBundle.putInt("intent_share_type", shareType)
        mainBundle.putBoolean("intent_is_radio", isRadio)

        // The bundle is attached only for non-null data, so for a null Share the receiver gets no
        // share type or radio flag either.
        if (data != null) shareReceiver.putExtra("intent_bundle_data", mainBundle)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // replace its extras with the latest ones; FLAG_MUTABLE lets the system fill the chosen
        // component into the broadcast.
        val intentSender = PendingIntent.getBroadcast(
            context, 0, shareReceiver,  PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via), intentSender.intentSender))
    }

    /**
     * Copies plain text under the label "textToCopy"; a non-null onCopied replaces the default
     * toast rather than running in addition to it.
     */
    fun copyToClipboard(ctx: Context, textToCopy: String, onCopied: (() -> Unit)? = null) {
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("textToCopy", textToCopy)
        clipboard.setPrimaryClip(clipData)
        if (onCopied == null) {
            Toast.makeText(ctx, ctx.getString(R.string.copied), Toast.LENGTH_SHORT).show()
        } else {
            onCopied()
        }
    }

    /**
     * Text precedence: a non-empty deepLink argument, then a non-empty share.text, then
     * share.deepLink. For example, deepLink "" and share.text "Listen now" copies "Listen now".
     * Every branch uses the same "deeplink" clip label.
     */
    @Synchronized
    fun copyDeepLink(ctx: Context, share: Share?, deepLink: String? = null) {
        val clipboardManager = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (deepLink.isNullOrEmpty()) {
            if (share?.text.isNullOrEmpty()) {
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        "deeplink",
                        share?.deepLink
                    )
                )
            } else {
                clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        "deeplink",
                        share?.text
                    )
                )
            }
        } else {
            clipboardManager.setPrimaryClip(
                ClipData.newPlainText(
                    "deeplink",
                    deepLink
                )
            )
        }
        // Posting to the main looper lets this method be called from a worker thread, since a
        // Toast needs a thread with a Looper.
        Handler(Looper.getMainLooper()).post(Runnable {
            onJoinShareTarget(ctx)
        })
    }

    /**
     * Fills an ExoShareBinding card from exoNotificationData and hands it to captureLayout. Unlike
     * the other card builders, it logs analytics inside the blurred-bitmap callback, so logging
     * happens only once that bitmap is delivered and again on each further delivery. The
     * underscore-to-space change of socialMediaType also happens inside that callback.
     */
    private fun showCardPreview(bitmap: Bitmap, context: Context, share: Share) {
        ImageLoader.loadBlurredBitmap(bitmap, context).observe(
            context as AppCompatActivity
        ) { blurredBitmap ->
            share.socialMediaType = share.socialMediaType?.replace("_", " ")
            val binding: ExoShareBinding = ExoShareBinding.inflate(context.layoutInflater)
            binding.ivPlatform.setImageBitmap(blurredBitmap)
            binding.tvTitle.text = share.exoNotificationData?.title
            // Radio shares show the notification subtitle as the second line; everything else
            // shows the catalog title.
            binding.tvArtist.text = if (share.isRadio) share.exoNotificationData?.subTitle
                        else share.exoNotificationData?.catalogTitle

            // topLayout gets the full display width and height in pixels as fixed layout params.
            val displayMetrics = AppUtils.getDisplayMetrics(context)
            binding.topLayout.layoutParams = FrameLayout.LayoutParams(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )

            // The rounded card image comes from the original bitmap, not the blurred one, with a
            // dp8 corner radius.
            ImageLoader.loadRoundedBitmap(
                context,
                bitmap,
                context.resources.getDimensionPixelSize(R.dimen.dp8)
            ).observe(context) { roundedBitmap ->
                    if (AppUtils.isAudioType(share.exoNotificationData?.entitySubType)) {
                        // Audio types get a 250dp-wide card with wrapped height; all other types
                        // get a 250dp square.
                        binding.cardView.layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.dp250)
                        binding.cardView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    else {
                        binding.cardView.layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.dp250)
                        binding.cardView.layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.dp250)
                    }
                    binding.cardView.setImageBitmap(roundedBitmap)
                    // Capture and sharing run only after the rounded bitmap arrives, as the last
                    // step of the observer chain.
                    captureLayout(share, context, binding.shareLayout)
                }
            // Analytics read from exoNotificationData when present, otherwise from share.content;
            // each missing string is sent as an empty string.
            if (share.exoNotificationData != null) {
                // Log Content Shared Event
                AnalyticsLogger.logContentSelectEvent(
                    share.exoNotificationData?.entitySubType,
                    "content_shared",
                    share.exoNotificationData?.catalogId?:"",
                    share.exoNotificationData?.catalogTitle?:"",
                    share.socialMediaType?:"",
                    share.exoNotificationData?.title?:""
                )
            } else {
                AnalyticsLogger.logContentSelectEvent(
                    share.content?.entitySubType,
                    "content_shared",
                    share.content?.catalog?.id?:"",
                    share.content?.catalog?.title?:"",
                    share.socialMediaType?:"",
                    share.content?.title?:""
                )
            }
        }
    }

    fun getPlayStoreIntent(packageName: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("market://details?id=$packageName")
        return intent
    }

    /**
     * Only ActivityNotFoundException is caught; when no app can open the URL, the stack trace is
     * printed and the user sees nothing.
     */
    fun openUrl(ctx: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun openPlayStore(ctx: Context, packageName: String) {
        try {
            ctx.startActivity(getPlayStoreIntent(packageName))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(ctx, "Application not found.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Overwrites the tvHostName text that shareLiveRoom set from the room description whenever a
     * room host exists; without a host it hides both the name and the profile image.
     */
    private fun populateLiveRoomCard(binding: LiveRoomShareBinding, share: Share) {
        val roomHost = share.liveRoom?.roomHost
        if (roomHost != null) {
            // For example, userName "abc" shows as "@abc".
            binding.tvHostName.text = "@" + roomHost.user?.userName
            // Only an explicit true counts as verified; a null user or flag takes the plain white
            // branch.
            if (roomHost.user?.isVerified == true) {
                binding.tvHostName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.light_blue))
                // Drawables are placed left, top, right, bottom: the host layer icon at the start
                // and the verified tag at the end.
                binding.tvHostName.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_host_layer,
                    0,
                    R.drawable.ic_verified_tag,
                    0
                )
            } else {
                binding.tvHostName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.white))
                binding.tvHostName.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_host_layer,
                    0,
                    0,
                    0
                )
            }
            binding.tvHostName.visibility = View.VISIBLE
            binding.ivHostProfile.visibility = View.VISIBLE
        } else {
            binding.ivHostProfile.visibility = View.GONE
            binding.tvHostName.visibility = View.GONE
        }
    }

    /**
     * Renders a catalog card from share.channel and shares it as a story image, then logs either a
     * radio share or a catalog share. A null share returns before any image loading or logging.
     */
    fun shareCatalog(ctx: Context, share: Share?) {
        if (share == null)
            return

        // Underscores become spaces for analytics. captureAndShareView turns spaces back into
        // underscores before its comparison, so "instagram_stories" becomes "instagram stories"
        // here and matches again there.
        share.socialMediaType = share.socialMediaType?.replace("_", " ")

        // A non-empty share.imageUrl wins; otherwise the channel's size500 image is used, or an
        // empty string, which loadBitmapWithFallback receives together with ic_thumb_default.
        val imageUrl = if (!share.imageUrl.isNullOrEmpty()) share.imageUrl
                       else share.channel?.imageMeta?.size500?:""
        val liveRoomData = ImageLoader.loadBitmapWithFallback(ctx, imageUrl, R.drawable.ic_thumb_default)
        // The observers are bound to the activity lifecycle, so the chain only proceeds while that
        // activity is alive.
        liveRoomData.observe(ctx as AppCompatActivity) { bitmap ->
                ImageLoader.loadBlurredBitmap(bitmap, ctx).observe(ctx) { blurredBitmap ->
                    val binding: ExoShareBinding = ExoShareBinding.inflate(ctx.layoutInflater)
                    binding.ivPlatform.setImageBitmap(blurredBitmap)
                    binding.tvTitle.text = share.channel?.title
                    // The channel description fills the second text line of this card.
                    binding.tvArtist.text = share.channel?.description

                    val displayMetrics = AppUtils.getDisplayMetrics(ctx)
                    binding.topLayout.layoutParams = FrameLayout.LayoutParams(
                        displayMetrics.widthPixels,
                        displayMetrics.heightPixels
                    )

                    ImageLoader.loadRoundedBitmap(
                        ctx,
                        bitmap,
                        ctx.resources.getDimensionPixelSize(R.dimen.dp8)
                    ).observe(ctx) { roundedBitmap ->
                            if (AppUtils.isAudioType(share.channel?.type)) {
                                // Card shape follows the channel type: audio types get wrapped
                                // height, others a 250dp square.
                                binding.cardView.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                                binding.cardView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            else {
                                binding.cardView.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                                binding.cardView.layoutParams.height = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                            }
                            binding.cardView.setImageBitmap(roundedBitmap)
                            captureLayout(share, ctx, binding.shareLayout)
                        }
                }
            }

        // Channels whose type is "radio" log "radio_shared" and call trackRadioShare; all other
        // catalogs log "catalog_shared" and call trackShare with 3, whereas shareContent and
        // shareMedia pass 1.
        if (share.channel?.type == "radio"){
            AnalyticsLogger.logCatalogEvent("radio_shared",
                share.channel?.id,
                share.channel?.title?: "",
                share.socialMediaType?: "")
            AnalyticsEvents.trackRadioShare(
                ctx,
                "radio shared",
                share.socialMediaType?: "",
                share
            )
        }else {
            AnalyticsLogger.logCatalogEvent("catalog_shared",
                share.channel?.id,
                share.channel?.title?: "",
                share.socialMediaType?: "")
            AnalyticsEvents.trackShare(
                ctx,
                "content shared",
                share.content?.type?: "",
                share.socialMediaType?: "",
                share,
                3
            )
        }
    }

    /**
     * Renders a card for a single content item and shares it, then logs through one of three
     * analytics paths. A null share returns immediately.
     */
    fun shareContent(ctx: Context, share: Share?) {
        if (share == null)
            return

        share.socialMediaType = share.socialMediaType?.replace("_", " ")
        // Uses the content's size300 image variant when share.imageUrl is empty, and an empty
        // string when that is missing too.
        val imageUrl =
            if (!share.imageUrl.isNullOrEmpty()) share.imageUrl else share.content?.imageMeta?.size300
                ?: ""

        ImageLoader.loadBitmapWithFallback(
            ctx,
            imageUrl, R.drawable.ic_thumb_default
        ).observe(ctx as AppCompatActivity) { bitmap ->
                ImageLoader.loadBlurredBitmap(bitmap, ctx).observe(ctx) { blurredBitmap ->
                        val binding: ExoShareBinding = ExoShareBinding.inflate(ctx.layoutInflater)
                        binding.ivPlatform.setImageBitmap(blurredBitmap)
                        binding.tvTitle.text = share.content?.title
                        // For channels of type "audiobook" the second line lists user names from
                        // the catalog; otherwise it shows the catalog title.
                        binding.tvArtist.text =
                            if (share.channel?.type == "audiobook") AppUtils.getChannelUserNames(
                                share.content?.catalog
                            ) else share.content?.catalog?.title

                        val displayMetrics = AppUtils.getDisplayMetrics(ctx)
                        binding.topLayout.layoutParams = FrameLayout.LayoutParams(
                            displayMetrics.widthPixels,
                            displayMetrics.heightPixels
                        )

                        // This card uses a dp10 corner radius; the other cards use dp8.
                        ImageLoader.loadRoundedBitmap(
                            ctx,
                            bitmap,
                            ctx.resources.getDimensionPixelSize(R.dimen.dp10)
                        ).observe(ctx) { roundedBitmap ->
                                if (AppUtils.isAudioType(share.content?.catalog?.type)) {
                                    // Card shape depends on the catalog type here, not on the
                                    // channel type used by shareCatalog.
                                    binding.cardView.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                                    binding.cardView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                                else {
                                    binding.cardView.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                                    binding.cardView.layoutParams.height = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                                }
                                binding.cardView.setImageBitmap(roundedBitmap)
                                captureLayout(share, ctx, binding.shareLayout)
                            }
                    }
            }
        // Three analytics paths: notification data with isRadio logs a radio event; notification
        // data without it logs a content event from that data; no notification data logs a content
        // event from share.content.
        if (share.exoNotificationData != null) {
            if (share.isRadio) {
                // Log Radio Shared Event
                AnalyticsLogger.logRadioEvent(
                    share.exoNotificationData?.catalogId,
                    "radio_shared",
                    share.exoNotificationData?.catalogTitle?: "",
                    share.exoNotificationData?.id?: "",
                    share.exoNotificationData?.title?: "",
                    share.socialMediaType?: ""
                )
                AnalyticsEvents.trackRadioShare(
                    ctx,
                    "radio shared",
                    share.socialMediaType?: "",
                    share
                )
            }
            else {
                // Log Content Shared Event
                AnalyticsLogger.logContentSelectEvent(
                    share.exoNotificationData?.entitySubType,
                    "content_shared",
                    share.exoNotificationData?.catalogId?: "",
                    share.exoNotificationData?.catalogTitle?: "",
                    share.socialMediaType?: "",
                    share.exoNotificationData?.title?: ""
                )
                AnalyticsEvents.trackShare(
                    ctx,
                    "content shared",
                    share.content?.type?: "",
                    share.socialMediaType?: "",
                    share,
                    1
                )
            }
        }  else {
            // Log Content Shared Event
            AnalyticsLogger.logContentSelectEvent(
                share.content?.entitySubType,
                "content_shared",
                share.content?.catalog?.id?: "",
                share.content?.catalog?.title?: "",
                share.socialMediaType?: "",
                share.content?.title?: ""
            )
            AnalyticsEvents.trackShare(
                ctx,
                "content shared",
                share.content?.type?: "",
                share.socialMediaType?: "",
                share,
                1
            )
        }
    }

    /**
     * Chooses the source image and delegates card building to showCardPreview, then tracks the
     * share. Unlike the other entry points, it does not change socialMediaType itself.
     */
    fun shareMedia(ctx: Context, share: Share?) {
        if (share == null)
            return

        // A non-empty image URL on either the share or its notification data triggers a remote
        // load with ic_thumb_default as the fallback; otherwise the bundled ic_thumb_square is
        // used.
        if (!share.imageUrl.isNullOrEmpty() || !share.exoNotificationData?.image.isNullOrEmpty()) {

            // share.imageUrl takes precedence over the notification image.
            val imageUrl =
                if (!share.imageUrl.isNullOrEmpty()) share.imageUrl else share.exoNotificationData?.image
                    ?: ""

            ImageLoader.loadBitmapWithFallback(
                ctx,
                imageUrl, R.drawable.ic_thumb_default
            ).observe(ctx as AppCompatActivity) { bitmap ->
                    showCardPreview(bitmap, ctx, share)
                }
        } else {
            ImageLoader.loadResourceBitmap(ctx, R.drawable.ic_thumb_square).observe(
                ctx as AppCompatActivity
            ) { bitmap ->
                    showCardPreview(bitmap, ctx, share)
                }
        }

        // The radio decision comes from share.isRadio, not from the channel type used by
        // shareCatalog.
        if (share.isRadio){
            AnalyticsEvents.trackRadioShare(
                ctx,
                "radio shared",
                share.socialMediaType?: "",
                share
            )
        }else {
            AnalyticsEvents.trackShare(
                ctx,
                "content shared",
                share.content?.type?: "",
                share.socialMediaType?: "",
                share,
                1
            )
        }
    }

    /**
     * Sends text, plus an optional image, to one explicit package. Any exception, including a
     * missing app, ends in a toast that names the platform.
     */
    fun shareToPackage(context: Context, packageName: String, url: String, uri: Uri?) {
        try {
            val whatsappIntent = Intent(Intent.ACTION_SEND)
            whatsappIntent.setPackage(packageName)
            whatsappIntent.type = "text/plain"
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, url)
            // A uri switches the type to image/png while keeping the URL as EXTRA_TEXT.
            if (uri != null) {
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
                whatsappIntent.type = "image/png"
            }
            context.startActivity(whatsappIntent)
        } catch (ex: Exception) {
            // Maps known package names to a display name for the error string; an unknown package
            // inserts an empty name.
            val packageString = when (packageName) {
                "org.telegram.messenger" -> AppUtils.capitalizeFirst("telegram")
                "jp.naver.line.android" -> AppUtils.capitalizeFirst("line")
                "com.instagram.android" -> AppUtils.capitalizeFirst("instagram")
                "com.twitter.android" -> AppUtils.capitalizeFirst("twitter")
                "com.facebook.katana" -> AppUtils.capitalizeFirst("facebook")
                "com.facebook.lite" -> AppUtils.capitalizeFirst("facebook lite")
                else -> ""
            }
            AppUtils.showToast(
                context, context.getString(
                    R.string.social_platform_error,
                    packageString
                )
            )
        }
    }

    fun shareToFacebook(context: Context, url: String, uri: Uri?, callbackManager: CallbackManager?, onItemSelectionListener: SelectionListener<String>?) {
        // The unwrapped context is cast to AppCompatActivity, so it must be one.
        var fContext = AppUtils.unwrapContextBase(context)
        val shareDialog = ShareDialog(fContext as AppCompatActivity)
        // The listener is registered only when callbackManager is non-null. Both onCancel and onError
        // report "error"; only onSuccess reports "success".
        if (callbackManager != null) {
            shareDialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
                override fun onCancel() {
                    onItemSelectionListener?.onItemSelected("error")
                }

                override fun onError(error: FacebookException) {
                    onItemSelectionListener?.onItemSelected("error")
                }

                override fun onSuccess(result: Sharer.Result) {
                    onItemSelectionListener?.onItemSelected("success")
                }
            })
        }
        // A uri shares a photo. Otherwise a link is shared only when the ShareDialog.canShow check
        // passes; if it fails, no content is passed to shareDialog and no listener call happens.
        if (uri != null) {
            // A photo share is built only from uri; the url argument is ignored in this branch.
            val sharePhoto = SharePhoto.Builder().setImageUrl(uri).build()
            val sharePhotoContent = SharePhotoContent.Builder().addPhoto(sharePhoto).build()
            shareDialog.show(sharePhotoContent)
        } else {
            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                val linkContent =
                    ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build()
                shareDialog.show(linkContent)
            }
        }
    }

    /**
     * Renders a live-room card showing status, title and host, shares it as a story image, and
     * logs a "live_room_shared" event with a bundle of room details. A null share returns
     * immediately.
     */
    fun shareLiveRoom(ctx: Context, share: Share?) {
        if (share == null)
            return

        share.socialMediaType = share.socialMediaType?.replace("_", " ")
        // Image precedence: share.imageUrl, then the room host's originalImage, then the first
        // participant whose type is "host" in any letter case, then an empty string.
        val imageUrl = if (share.imageUrl.isNullOrEmpty()) {
             if (share.liveRoom?.roomHost?.user?.originalImage.isNullOrEmpty()) {
                 share.liveRoom?.roomParticipants?.firstOrNull{it.type.equals("host", ignoreCase = true)}?.user?.originalImage?:""
             } else share.liveRoom?.roomHost?.user?.originalImage?:""} else share.imageUrl

        // Unlike the other loaders here, no fallback drawable is passed.
        val liveRoomData = ImageLoader.loadBitmapWithFallback(ctx, imageUrl)
        // Scaling to 400x400 happens before blurring only; the circle host image below uses the
        // unscaled bitmap.
        liveRoomData.observe(ctx as AppCompatActivity) { bitmap ->
                ImageLoader.loadBlurredBitmap(ImageLoader.scaleBitmap(bitmap, 400, 400), ctx).observe(ctx) { blurredBitmap ->
                        val binding: LiveRoomShareBinding =
                            LiveRoomShareBinding.inflate(ctx.layoutInflater)
                        binding.ivPlatform.setImageBitmap(blurredBitmap)
                        binding.tvSubTitle1.text = share.liveRoom?.title
                        // This description is replaced, or the view hidden, by
                        // populateLiveRoomCard further down.
                        binding.tvHostName.text = share.liveRoom?.description
                        // "live" shows only the live icon with empty text, "upcoming" shows the
                        // scheduled date and time, and any other status, including null, shows the
                        // done string.
                        when (share.liveRoom?.status) {
                            "live" -> {
                                binding.liveStatus.text = ""
                                binding.liveStatus.visibility = View.VISIBLE
                                binding.tvSubTitle2.text =
                                    ctx.getString(R.string.live_share_description)
                                binding.liveStatus.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_live_icon, 0, 0, 0
                                )
                            }
                            "upcoming" -> {
                                binding.liveStatus.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                                binding.liveStatus.visibility = View.VISIBLE
                                binding.tvSubTitle2.text =
                                    ctx.getString(R.string.upcoming_share_description)
                                // With a null scheduledTime, liveStatus keeps the text it was
                                // inflated with.
                                share.liveRoom?.scheduledTime?.let {
                                    // The input is parsed with a UTC ISO pattern with
                                    // milliseconds, and the time part is rendered as "HH:mm".
                                    val time = DateFormatter.formatDateWithTodayLabel(
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "HH:mm",
                                        ""
                                    )
                                    val date = DateFormatter.formatDayMonthYearShort(it)
                                    // The date and the time are joined with ", " and then
                                    // uppercased.
                                    val day = "$date, $time"
                                    binding.liveStatus.text =
                                        day.uppercase()
                                }
                            }
                            else -> {
                                binding.liveStatus.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                                binding.liveStatus.text = ctx.getString(R.string.done)
                                binding.liveStatus.visibility = View.VISIBLE
                            }
                        }
                        // Runs after the status block, so the host name text set at the top of
                        // this callback is final only after this call.
                        populateLiveRoomCard(binding, share)
                        val displayMetrics = AppUtils.getDisplayMetrics(ctx)
                        binding.topLayout.layoutParams = FrameLayout.LayoutParams(
                            displayMetrics.widthPixels,
                            displayMetrics.heightPixels
                        )
                        // The circle image for the host profile comes from the same room bitmap;
                        // sharing starts only once it arrives.
                        ImageLoader.loadCircleBitmap(ctx, bitmap).observe(ctx) { circleBitmap ->
                                binding.ivHostProfile.setImageBitmap(circleBitmap)
                                captureLayout(share, ctx, binding.shareLayout)
                            }
                    }
            }

        // Every bundle value defaults to an empty string when the room or host field is missing.
        val args = Bundle()
        args.putString("roomName", share.liveRoom?.title ?: "")
        args.putString("roomId", share.liveRoom?.id ?: "")
        args.putString("hostUserId", share.liveRoom?.roomHost?.user?.id ?: "")
        args.putString("schedule", share.liveRoom?.scheduledTime ?: "")
        args.putString("channelSelected", share.socialMediaType ?: "")
        args.putString("hostName", share.liveRoom?.roomHost?.user?.userName ?: "")

        // Log Live Room Shared Event
        AnalyticsLogger.logEvent("live_room_shared", args)

        AnalyticsEvents.trackLiveRoomShare(ctx, "live room shared", share.socialMediaType?: "", share)
    }

    /**
     * Renders a playlist card and shares it, then logs a "playlist_shared" event. Unlike the other
     * entry points, it leaves socialMediaType unchanged and calls captureAndShareView directly
     * without resizing the card.
     */
    fun sharePlaylist(ctx: Context, share: Share?) {
        if (share == null)
            return

        val imageUrl =
            if (!share.imageUrl.isNullOrEmpty()) share.imageUrl else share.playlist?.imageMeta?.size300
                ?: ""
        ImageLoader.loadBitmapWithFallback(
            ctx,
            imageUrl, R.drawable.ic_thumb_default
        ).observe(ctx as AppCompatActivity) { bitmap ->
                ImageLoader.loadBlurredBitmap(bitmap, ctx).observe(ctx) { blurredBitmap ->
                        val binding: PlaylistShareBinding =
                            PlaylistShareBinding.inflate(ctx.layoutInflater)
                        binding.ivPlatform.setImageBitmap(blurredBitmap)
                        binding.tvTitle.text = share.playlist?.title
                        // Shows the content count and the formatted total duration, each 0 when
                        // the metadata is missing.
                        binding.tvFollowers.text = ctx.getString(
                            R.string.content_duration,
                            share.playlist?.meta?.contentCount ?: 0,
                            DateFormatter.formatDurationSeconds(
                                share.playlist?.meta?.totalDuration ?: 0L
                            )
                        )
                        binding.tvSubTitle.text = ctx.getString(
                            R.string.no_of_followers,
                            share.playlist?.meta?.aggregations?.followers ?: 0
                        )

                        val str = ctx.getString(
                            R.string.playlist_by, share.playlist?.user?.displayName
                        )

                        // The span covers the last displayName.length characters. For example, a
                        // 6-character string "by Ana" with the name "Ana" spans indices 3 to 6.
                        // This needs the playlist_by format to end with the name.
                        val spannableString = SpannableString(str)
                        val foregroundSpan = ForegroundColorSpan(
                            ContextCompat.getColor(
                                ctx,
                                R.color.dull_yellow
                            )
                        )
                        // Highlight the trailing display name
                        spannableString.setSpan(
                            foregroundSpan,
                            str.length - (share.playlist?.user?.displayName?.length ?: 0),
                            str.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        binding.tvPlaylistBy.text = spannableString
                        val displayMetrics = AppUtils.getDisplayMetrics(ctx)
                        binding.topLayout.layoutParams = FrameLayout.LayoutParams(
                            displayMetrics.widthPixels,
                            displayMetrics.heightPixels
                        )
                        ImageLoader.loadRoundedBitmap(
                            ctx,
                            bitmap,
                            ctx.resources.getDimensionPixelSize(R.dimen.dp8)
                        ).observe(ctx) { roundedRectangle ->
                                binding.cardView.setImageBitmap(roundedRectangle)
                                captureAndShareView(share, ctx, binding.shareLayout)
                            }
                    }
            }
        // Log Playlist Shared Event
        AnalyticsLogger.logChannelPlaylistEvent(
            "playlist",
            "playlist_shared",
            share.playlist?.title?: "",
            share.playlist?.id?: "",
            share.playlist?.user?.displayName?: "",
            share.socialMediaType?: ""
        )
    }

    /**
     * Shares a story image, either from an existing screenshot or by rendering the given view.
     * This is the common endpoint of every card chain.
     */
    private fun captureAndShareView(share: Share?, ctx: Context, view: View) {
        // An existing screenshot skips rendering entirely.
        if (share?.screenShotUri != null) {
            showScreenshot(share, ctx)
            return
        }

        // UNSPECIFIED specs let the detached view report its natural size. Bitmap.createBitmap
        // below requires both measured sizes to be positive.
        view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )

        // Render the view into a bitmap and share it as a story image
        var returnedBitmap = Bitmap.createBitmap(
            view.measuredWidth, view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(returnedBitmap)
        // The view is never attached to a window, so it must be laid out explicitly before draw
        // renders its children at their positions.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        // The file arrives asynchronously; a null file means nothing is shared.
        ImageLoader.saveBitmap(ctx, returnedBitmap).observe(ctx as AppCompatActivity) { file ->
                if (file != null) {
                    // The authority string must match a FileProvider declared in the app manifest,
                    // or getUriForFile throws.
                    val uri = FileProvider.getUriForFile(
                        ctx, "noice.app.provider",
                        file
                    )

                    // The "instagram_stories" type, with spaces turned back into underscores,
                    // selects that story action; every other value falls through to the facebook
                    // stories action.
                    val intent =
                        if (share?.socialMediaType?.replace(" ", "_") == "instagram_stories")
                            Intent("com.instagram.share.ADD_TO_STORY")
                        else Intent("com.facebook.stories.ADD_TO_STORY")
                    intent.putExtra("source_application", ctx.packageName)

                    intent.setDataAndType(uri, "image/png")
                    // Grants the receiving app read access to the content URI; this assignment
                    // replaces any flags set earlier.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                    // Once the file is saved the pixel data is no longer needed; the isRecycled
                    // check avoids recycling twice if the observer fires again.
                    if (!returnedBitmap.isRecycled) {
                        returnedBitmap.recycle()
                    }

                    // A missing story handler or a start failure is only printed.
                    try {
                        ctx.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
    }

    /**
     * Reloads the screenshot bitmap and saves a copy, so it can be shared through a FileProvider
     * URI with the same story intent as captureAndShareView.
     */
    private fun showScreenshot(share: Share?, ctx: Context) {
        ImageLoader.loadUriBitmap(
            ctx, share?.screenShotUri
        ).observe(
            ctx as AppCompatActivity
        ) { bitmap ->
                ImageLoader.saveBitmap(ctx, bitmap).observe(ctx as AppCompatActivity) { file ->
                    if (file != null) {
                        val uri = FileProvider.getUriForFile(
                            ctx, "noice.app.provider",
                            file
                        )

                        val stickerAssetUri = uri

                        val intent =
                            if (share?.socialMediaType?.replace(" ", "_") == "instagram_stories")
                                Intent("com.instagram.share.ADD_TO_STORY")
                            else Intent("com.facebook.stories.ADD_TO_STORY")
                        intent.putExtra("source_application", ctx.packageName)

                        intent.setDataAndType(stickerAssetUri, "image/png")
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                        try {
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
    }

    /**
     * Passes the FrameLayout straight to captureAndShareView.
     */
    private fun captureLayout(share: Share?, context: Context, layout: FrameLayout) {
        captureAndShareView(share, context, layout)
    }

    /**
     * Sends text, and optionally an image, directly to the com.whatsapp package, opening the store
     * listing when that package cannot handle the intent.
     */
    @Synchronized
    fun shareToWhatsApp(ctx: Context, share: Share?, textToShare: String? = null, uri: Uri? = null) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.type = "text/plain"
        shareIntent.setPackage("com.whatsapp")
        // The subject extra carries share.imageUrl, not a title.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, share?.imageUrl)
        if (uri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = "image/png"
        }
        // Text precedence: a non-empty textToShare, then a non-empty share.text, then
        // share.deepLink, then an empty string.
        if (textToShare.isNullOrEmpty()) {
            if (!share?.text.isNullOrEmpty()) shareIntent.putExtra(Intent.EXTRA_TEXT, share?.text?:"")
            else shareIntent.putExtra(Intent.EXTRA_TEXT, share?.deepLink?:"")
        }
        else shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
        try {
            (ctx as AppCompatActivity).startActivity(shareIntent)
        } catch (ex: ActivityNotFoundException) {
            // Only ActivityNotFoundException leads to the store page; the cast above still
            // requires an activity context.
            openPlayStore(ctx, "com.whatsapp")
        }
    }
}
