/*
 * A frame that hosts a companion ad in its slot and shows a placeholder image while no ad is
 * present. A hierarchy listener on the slot keeps three things in step with the slot's children:
 * the placeholder's visibility, adVisible and the optional result listener. The placeholder image
 * comes from an XML attribute that is read once at inflation.
 */
package noice.app.exoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import noice.app.R
import unnamed.OnResultListener

class CompanionAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Get the Ad visibility status
     * @return `boolean`
     */
    var adVisible: Boolean = false
        private set
    private lateinit var ctx: Context
    lateinit var slot: FrameLayout
    private var imageListener: OnResultListener<Boolean>? = null
    private var layoutVariant = 1 // 2 selects the square placeholder image
    private lateinit var noAdImageView: ImageView

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        this.ctx = context
        inflate(ctx, R.layout.companion_ad_view, this)
        val typedArray =
            ctx.theme.obtainStyledAttributes(attrs, R.styleable.CompanionAdView, 0, 0)
        // Reads the first CompanionAdView styleable attribute and defaults to 1 when it is
        // missing.
        layoutVariant = typedArray.getInt(0, 1)
        typedArray.recycle()
        noAdImageView = findViewById(R.id.noAdImage)
        if (layoutVariant == 2) {
            noAdImageView.setImageResource(R.drawable.ic_no_ad_image_sq)
        } else {
            noAdImageView.setImageResource(R.drawable.ic_no_ad_image)
        }
        slot = findViewById(R.id.slot)
        // Adding a child always counts as showing an ad. On removal, the listener checks the
        // remaining child count before it reports a result.
        slot.setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                imageListener?.onResult(true)
                noAdImageView.visibility = GONE
                adVisible = true
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (slot.childCount > 0) {
                    imageListener?.onResult(true)
                    noAdImageView.visibility = GONE
                    adVisible = true
                } else {
                    imageListener?.onResult(false)
                    noAdImageView.visibility = VISIBLE
                    adVisible = false
                }
            }
        })
    }

    /**
     * The placeholder is shown straight away, and each view removed from the slot also triggers
     * the hierarchy listener.
     */
    fun resetSlot(){
        noAdImageView.visibility = VISIBLE
        slot.removeAllViews()
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setImageListener(listener: OnResultListener<Boolean>) {
        imageListener = listener
    }

    /**
     * Returning true sends every touch to this view's own onTouchEvent, so the ad views inside the
     * slot receive none.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }
}
