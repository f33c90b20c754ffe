/*
 * Builds a toolbar from an inflated binding holding a back button, a title, a three-dot button, an
 * audio/video tab pair and a cast route button. The constructor reads styled attributes to set the
 * title, its size and button visibilities, then posts the starting stream type on the default
 * EventBus. Callers wire click handlers through the setters. updateForMedia picks the highlighted
 * tab and whether the tab pair replaces the title, using shared PlaybackState and CastManager
 * state. setupCastButton prepares the cast button on the main thread, and showCastTooltip anchors
 * a hint to it only while it is visible.
 */
package noice.app.views

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import noice.app.R
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils
import unnamed.Utils
import com.google.android.gms.cast.framework.CastButtonFactory
import androidx.core.content.ContextCompat
import unnamed.CustomToolbarBinding
import unnamed.HintTooltip
import unnamed.PlaybackState
import unnamed.isFalse
import unnamed.setVisibleOrGone

class CustomToolbarView : FrameLayout {

    /**
     * Runs as a property initializer before the constructor body, so the setters called there
     * already find every child view.
     */
    private val binding = CustomToolbarBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the hint on screen so a new one can replace it; the hint's dismiss listener clears it.
     */
    private var castTooltip: HintTooltip? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbarView, 0, 0)

        // attribute indices within R.styleable.CustomToolbarView
        ta.getString(2)?.let {
            if (it.isNotEmpty()) {
                setToolbarTitle(it)
            }
        }

        // Falls back to the sp12 dimension in pixels; setTitleTextSize applies pixels, so the
        // value is not rescaled.
        setTitleTextSize(
            ta.getDimensionPixelSize(
                1,
                resources.getDimension(R.dimen.sp12).toInt()
            )
        )

        ta.getInt(
            4,
            -1
        ).let {
            // -1 means unset and keeps the layout's visibility; any other value goes straight to
            // View visibility, so it must be VISIBLE, INVISIBLE or GONE.
            if (it != -1) {
                setThreeDotVisibility(it)
            }
        }

        ta.getInt(
            3,
            -1
        ).let {
            if (it != -1) {
                setBackVisibility(it)
            }
        }

        // Defaults to 1, so a toolbar without the attribute posts the audio type on creation;
        // values other than 1 or 2 post nothing.
        when (ta.getInt(0, 1)) {
            1 -> postStreamType("STREAM_TYPE_AUDIO")
            2 -> postStreamType("STREAM_TYPE_VIDEO")
        }

        ta.recycle()
    }

    fun setToolbarBackground(color: Int) {
        binding.toolbarRoot.setBackgroundColor(color)
    }

    fun setToolbarTitle(titleStr: String) {
        binding.titleView.text = titleStr
    }

    fun setTitleGravity(gravity: Int) {
        binding.titleView.gravity = gravity
    }

    private fun setTitleTextSize(toolbarTextSize: Int) {
        binding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize.toFloat())
    }

    /**
     * Null clears the background so only the selected tab shows the highlight shape.
     */
    private fun setVideoTabBackground(@DrawableRes drawable: Int?) {
        if (drawable == null) {
            binding.videoTab.background = null
        } else {
            binding.videoTab.background = ContextCompat.getDrawable(context, drawable)
        }
    }

    private fun setAudioTabBackground(@DrawableRes drawable: Int?) {
        if (drawable == null) {
            binding.audioTab.background = null
        } else {
            binding.audioTab.background = ContextCompat.getDrawable(context, drawable)
        }
    }

    fun setVideoTabTextColor(@ColorRes color: Int) {
        binding.videoTab.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setAudioTabTextColor(@ColorRes color: Int) {
        binding.audioTab.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setVideoTabClick(method: (View) -> Unit) {
        binding.videoTab.setOnClickListener {
            // Video tab taps are dropped while playback is paused; the audio tab has no such
            // guard.
            if (PlaybackState.isPaused) {
                return@setOnClickListener
            }
            method(it)
        }
    }

    fun setAudioTabClick(method: (View) -> Unit) {
        binding.audioTab.setOnClickListener(method)
    }

    /**
     * Any string other than the video one, unknown values included, selects audio. One tab gets
     * the highlight and black text, the other is cleared and dimmed.
     */
    fun setSelected(streamType: String) {
        if (streamType == "STREAM_TYPE_VIDEO") {
            setVideoTabBackground(R.drawable.background_dull_white_radius_100)
            setAudioTabBackground(null)

            setVideoTabTextColor(R.color.black)
            setAudioTabTextColor(R.color.neutral_70)
        } else {
            setAudioTabBackground(R.drawable.background_dull_white_radius_100)
            setVideoTabBackground(null)

            setAudioTabTextColor(R.color.black)
            setVideoTabTextColor(R.color.neutral_70)
        }
    }

    fun setThreeDotListener(runnable: Runnable) {
        // Registering a listener also forces the button visible, overriding an earlier
        // setThreeDotVisibility.
        binding.threeDotView.visibility = View.VISIBLE
        binding.threeDotView.setOnClickListener {
            runnable.run()
        }
    }

    fun setBackClick(runnable: Runnable) {
        binding.backView.setOnClickListener {
            runnable.run()
        }
    }

    fun setCastClickListener(runnable: Runnable) {
        binding.mediaRouteButton.setClick {
            runnable.run()
        }
    }

    fun setBackVisibility(visibility: Int) {
        binding.backView.visibility = visibility
    }

    fun setShowAudioVideoTab(showAudioVideoTab: Boolean) {
        // The tab pair and the title share one slot: showing one always hides the other.
        if (showAudioVideoTab) {
            binding.audioVideoTab.visibility = View.VISIBLE
            binding.titleView.visibility = View.GONE
        } else {
            binding.audioVideoTab.visibility = View.GONE
            binding.titleView.visibility = View.VISIBLE
        }
    }


    fun setThreeDotVisibility(visibility: Int) {
        binding.threeDotView.visibility = visibility
    }

    @UiThread
    fun updateForMedia(mediaContent: ExoNotificationData?) {
        if (PlaybackState.isOffline) {
            setSelected("STREAM_TYPE_VIDEO")
        } else {
            setSelected("STREAM_TYPE_AUDIO")
        }
        // The tabs show only when the media has video and no cast session is connected; null media
        // shows the title instead.
        if (mediaContent?.showVideo == true && CastManager.isConnected().isFalse()) {
            setShowAudioVideoTab(true)
        } else {
            setShowAudioVideoTab(false)
        }
    }

    fun postStreamType(streamType: String) {
        // The code 215 and the secondData flag travel with the type string to any subscriber on
        // the default bus.
        EventBus.getDefault().post(EventMessage(streamType, 215, secondData = true))
    }

    @MainThread
    fun setupCastButton() {
        // Forcing the button always visible waits 2000 ms, after the framework setup below has
        // run.
        binding.mediaRouteButton.postDelayed({
            binding.mediaRouteButton.setAlwaysVisible(true)
        }, 2000)
        binding.mediaRouteButton.setCastEnable(true)
        binding.mediaRouteButton.setRemoteIndicatorDrawable(
            ContextCompat.getDrawable(context.applicationContext, R.drawable.custom_cast_button)
        )
        // The remote indicator drawable is set first, then the button is registered with the cast
        // framework and route callbacks are added.
        CastButtonFactory.setUpMediaRouteButton(
            context.applicationContext,
            binding.mediaRouteButton
        )
        CastManager.addRouteCallback()
    }

    @UiThread
    fun setCastButtonsVisiBility(visibility: Boolean) {
        // Sets the view's visibility and its always-visible flag together from one boolean.
        binding.mediaRouteButton.setVisibleOrGone(visibility)
        binding.mediaRouteButton.setAlwaysVisible(visibility)
    }

    fun setCastSelected(isSelected: Boolean) {
        binding.mediaRouteButton.setSelected(isSelected)
    }

    fun showCastTooltip() {
        // Any earlier hint is removed first so at most one shows; if the button is hidden no new
        // hint appears.
        castTooltip?.remove()
        if (binding.mediaRouteButton.isVisible) {
            Looper.myLooper()
            // The context must resolve to an AppCompatActivity, or the cast throws
            // ClassCastException.
            castTooltip = HintTooltip.Builder(
                Utils.getActivityContext(context) as AppCompatActivity,
                binding.mediaRouteButton
            )
                .setText(context.getString(R.string.cast_hint))
                .applyDefaultStyle()
                .setOnDismissListener {
                    castTooltip = null
                }.build()
            castTooltip?.show()
        }
    }


    companion object
}
