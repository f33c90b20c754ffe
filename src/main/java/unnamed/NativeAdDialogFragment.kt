/*
 * Shows an ad from NativeAdManager inside a dialog that spans the screen width. onCreateView
 * inflates the outer AdDialogBinding, and onViewCreated fills a UnifiedAdBinding. A standard
 * native ad goes through populateNativeAdView; otherwise the custom ad supplies either a video
 * MediaView or a clickable image. The context stored in onAttach is read by onStart, onViewCreated
 * and the hierarchy listener, and the fragment lifecycle runs all of these after attachment. Both
 * dismissal and destruction call NativeAdManager.destroy, so one dialog may trigger it twice.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import noice.app.R

class NativeAdDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated. Because it is lateinit, reading it
     * before onCreateView throws.
     */
    private lateinit var binding: AdDialogBinding
    /**
     * Captured in onAttach, which the fragment lifecycle runs before onStart and onViewCreated,
     * the methods that read it.
     */
    private lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = AdDialogBinding.inflate(inflater, container, false)
        binding.root.setBackgroundResource(R.drawable.rounded_dialog_bg)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeAdManager.destroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        NativeAdManager.destroy()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window across the screen width and lets its height follow the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background inset by dp16 on all four sides leaves a margin around the
        // rounded root background set in onCreateView.
        dialog?.window?.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(Color.TRANSPARENT),
                ctx.resources.getDimensionPixelSize(R.dimen.dp16)
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adBinding = UnifiedAdBinding.inflate(layoutInflater)
        // Dismissing with state loss allowed means a tap after the activity has saved its state
        // does not throw.
        adBinding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // A standard native ad takes priority, and the custom ad is read only when getNativeAd
        // returns null.
        val ad = NativeAdManager.getNativeAd()
        if (ad != null) {
            populateNativeAdView(NativeAdManager.getNativeAd(), adBinding)
            binding.adContainer.removeAllViews()
            binding.adContainer.addView(adBinding.root)
        } else {

            Log.d(
                "",
                "${NativeAdManager.getCustomAd()?.getText("Headline")}"
            )
            Log.d(
                "",
                "${NativeAdManager.getCustomAd()?.getText("Caption")}"
            )

            // The safe calls make this a no-op when there is no custom ad, no media content or no
            // video controller.
            NativeAdManager.getCustomAd()?.mediaContent?.videoController?.setVideoLifecycleCallbacks(
                CustomAdVideoCallback()
            )
            val mediaContent = NativeAdManager.getCustomAd()?.mediaContent
            // Video content gets a MediaView, and missing or image-only media falls back to the
            // MainImage asset.
            if (mediaContent != null && mediaContent.hasVideoContent()) {
                val mediaView = MediaView(ctx)
                mediaView.setMediaContent(mediaContent)
                adBinding.adMedia.addView(mediaView)
            } else {
                val imageView = ImageView(ctx)
                imageView.adjustViewBounds = true
                val image = NativeAdManager.getCustomAd()?.getImage("MainImage")?.drawable
                imageView.setImageDrawable(image)
                // Taps on the image are forwarded to the custom ad under the same asset name used
                // to fetch the drawable.
                imageView.setOnClickListener {
                    NativeAdManager.getCustomAd()?.performClick("MainImage")
                }
                adBinding.adMedia.addView(imageView)
            }
            // Clearing first keeps the container to a single ad view if onViewCreated runs again
            // for a recreated view.
            binding.adContainer.removeAllViews()
            binding.adContainer.addView(adBinding.root)
        }
    }

    /**
     * Inside this method, binding means the UnifiedAdBinding parameter, which shadows the dialog's
     * own binding field. Asset views are registered with the NativeAdView before setNativeAd at
     * the end, and each text view is hidden when its asset is null.
     */
    fun populateNativeAdView(nativeAd: NativeAd?, binding: UnifiedAdBinding) {
        val adView: NativeAdView = binding.root

        // Registered before setMediaContent, so the children the MediaView adds for the content
        // are sized as they arrive. Images are capped at dp250 tall and stretched, and any other
        // child is set to dp250 tall and full width.
        binding.adMedia.setOnHierarchyChangeListener(object :
            ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                if (child is ImageView) {
                    child.adjustViewBounds = true
                    child.maxHeight =
                        ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                    child.scaleType = ImageView.ScaleType.FIT_XY
                    child.clipToOutline = true
                } else {
                    // Expects the added child to already carry layout params; the height and width
                    // are rewritten and then reassigned so the change takes effect.
                    val lp: ViewGroup.LayoutParams = child.layoutParams
                    lp.height = ctx.resources.getDimensionPixelSize(R.dimen.dp250)
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    child.layoutParams = lp
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        adView.mediaView = binding.adMedia

        adView.bodyView = binding.adBody
        adView.callToActionView = binding.adCallToAction
        adView.priceView = binding.adPrice
        adView.storeView = binding.adStore

        nativeAd?.mediaContent?.let {
            binding.adMedia.setMediaContent(it)
        }

        if (nativeAd?.body == null) {
            binding.adBody.visibility = View.GONE
        } else {
            binding.adBody.visibility = View.VISIBLE
            binding.adBody.text = nativeAd?.body
        }

        if (nativeAd?.callToAction == null) {
            binding.adCallToAction.visibility = View.GONE
        } else {
            binding.adCallToAction.visibility = View.VISIBLE
            binding.adCallToAction.text = nativeAd?.callToAction
        }

        if (nativeAd?.price == null) {
            binding.adPrice.visibility = View.GONE
        } else {
            binding.adPrice.visibility = View.VISIBLE
            binding.adPrice.text = nativeAd?.price
        }

        if (nativeAd?.store == null) {
            binding.adStore.visibility = View.GONE
        } else {
            binding.adStore.visibility = View.VISIBLE
            binding.adStore.text = nativeAd?.store
        }

        // Price and store are shown together or not at all. With price 4.99 and a null store, the
        // price is made visible above and then hidden here. The call to action then takes the full
        // width at dp48 high with dp16 side margins.
        if (nativeAd?.price == null || nativeAd?.store == null) {
            binding.adPrice.visibility = View.GONE
            binding.adStore.visibility = View.GONE

            val layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.dp48).toInt()
            ).apply {
                leftMargin = resources.getDimension(R.dimen.dp16).toInt()
                rightMargin = resources.getDimension(R.dimen.dp16).toInt()
            }

            binding.adCallToAction.layoutParams = layoutParams
        }

        // Binding the ad after the asset views are assigned means the NativeAdView already holds
        // every view when it receives the ad.
        nativeAd?.let { adView.setNativeAd(it) }

        val vc = nativeAd?.mediaContent

        // Only video content gets a lifecycle callback, and that callback adds nothing beyond the
        // default.
        if (vc != null && vc.hasVideoContent()) {

            vc.videoController.setVideoLifecycleCallbacks(
                NativeAdVideoCallback()
            )
        }
    }
}
