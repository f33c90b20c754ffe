/*
 * Builds a toolbar from a bound layout with a back button, title, right icon, search icon, a right
 * text button and a secondary button, and configures it from styled attributes when constructed.
 * Most attributes are applied only when present, leaving layout defaults otherwise, while
 * right-text color, caps, style and size, title size and background always receive a value. Public
 * setters let callers change visibility, text, icons, sizes and click runnables afterwards.
 */
package noice.app.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import noice.app.R
import androidx.core.content.ContextCompat
import unnamed.ToolbarViewBinding

class ToolbarView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
) {
    /**
     * Assigned in init before any attribute is applied; every accessor goes through it.
     */
    private var binding: ToolbarViewBinding

    /**
     * Reads and writes the secondary button's label directly, with no stored copy.
     */
    var secondaryButtonText: String
        get() = binding.secondaryButton.text.toString()
        set(text) {
            binding.secondaryButton.text = text
        }

    private fun setBackIconResource(drawable: Drawable) {
        binding.backButton.setImageDrawable(drawable)
    }

    private fun setRightIconResource(drawable: Drawable) {
        binding.rightIcon.setImageDrawable(drawable)
    }

    /**
     * Changes only the first padding argument, reusing the button's current top, end and bottom
     * paddings for the rest.
     */
    private fun setBackPaddingStart(dimen: Int) {
        binding.backButton.setPadding(dimen, binding.backButton.paddingTop, binding.backButton.paddingEnd, binding.backButton.paddingBottom)
    }

    /**
     * Sets the third padding argument and reuses the current start, top and bottom values.
     */
    private fun setSkipPaddingEnd(dimen: Int) {
        binding.skipButton.setPadding(binding.skipButton.paddingStart, binding.skipButton.paddingTop, dimen, binding.skipButton.paddingBottom)
    }

    fun setBackVisibility(visibility: Int) {
        binding.backButton.visibility = visibility
    }

    fun setRightIconVisibility(visibility: Int) {
        binding.rightIcon.visibility = visibility
    }

    fun setSecondaryButtonVisibility(visibility: Int) {
        binding.secondaryButton.visibility = visibility
    }

    fun setRightTextVisibility(visibility: Int) {
        binding.skipButton.visibility = visibility
    }

    fun setBackClick(runnable: Runnable) {
        binding.backButton.setOnClickListener { runnable.run() }
    }

    fun setRightButtonText(rightButtonText: String) {
        binding.skipButton.text = rightButtonText
    }

    /**
     * Also makes the icon visible, so a listener can be attached without a separate visibility
     * call.
     */
    fun setRightIconListener(runnable: Runnable) {
        binding.rightIcon.visibility = VISIBLE
        binding.rightIcon.setOnClickListener { runnable.run() }
    }

    fun setRightIconResource(resource: Int) {
        binding.rightIcon.setImageResource(resource)
    }

    /**
     * Only the width in the layout params changes; the height stays as the layout defines it.
     */
    fun setRightIconSize(size: Int) {
        binding.rightIcon.layoutParams.width = size
    }

    fun setRightTextCaps(toolbarRightTextCaps: Boolean) {
        binding.skipButton.isAllCaps = toolbarRightTextCaps
    }

    fun setRightTextColor(toolbarRightTextColor: Int) {
        binding.skipButton.setTextColor(toolbarRightTextColor)
    }

    /**
     * Both this and setSkipButtonClick set the listener on the same view, so whichever is called
     * last replaces the other.
     */
    fun setRightTextListener(runnable: Runnable) {
        binding.skipButton.setOnClickListener { runnable.run() }
    }

    /**
     * Size is given in pixels, matching the pixel dimensions read from attributes.
     */
    fun setRightTextSize(toolbarRightTextSize: Int) {
        binding.skipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarRightTextSize.toFloat())
    }

    /**
     * The style int is applied over the sans-serif typeface, and it is bold when the attribute is
     * missing.
     */
    fun setRightTextStyle(toolbarRightTextStyle: Int) {
        binding.skipButton.setTypeface(Typeface.SANS_SERIF, toolbarRightTextStyle)
    }

    /**
     * Shows the search icon as it attaches the runnable.
     */
    fun setSearchIconListener(runnable: Runnable) {
        binding.searchIcon.visibility = VISIBLE
        binding.searchIcon.setOnClickListener { runnable.run() }
    }

    fun setSearchIconResource(resource: Int) {
        binding.searchIcon.setImageResource(resource)
    }

    fun setSecondaryTextListener(runnable: Runnable) {
        binding.secondaryButton.setOnClickListener { runnable.run() }
    }

    fun setSkipButtonClick(runnable: Runnable) {
        binding.skipButton.setOnClickListener { runnable.run() }
    }

    fun setTitleGravity(gravity: Int) {
        binding.toolbarTitle.gravity = gravity
    }

    fun setTitleTextSize(toolbarTextSize: Int) {
        binding.toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize.toFloat())
    }

    fun setToolbarBackground(color: Int) {
        binding.toolbarLayout.setBackgroundColor(color)
    }

    fun setToolbarTitle(titleStr: String) {
        binding.toolbarTitle.text = titleStr
    }

    init {
        // The binding must exist before the setters below run, since each of them dereferences it.
        binding = ToolbarViewBinding.inflate(LayoutInflater.from(context), this, true)
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.ToolbarView, 0, 0
        )
        // An empty or missing title leaves the layout's own title text in place.
        val title = array.getString(17)
        if (title != null && title.isNotEmpty()) {
            setToolbarTitle(title)
        }
        val backDrawable = array.getDrawable(6)
        if (backDrawable != null) {
            setBackIconResource(backDrawable)
        }
        val rightIconDrawable = array.getDrawable(1)
        if (rightIconDrawable != null) {
            setRightIconResource(rightIconDrawable)
        }
        // -1 serves as the marker for an absent attribute here and below, so the matching setter
        // is skipped and the layout value stays.
        val rightIconSize = array.getDimensionPixelSize(2, -1)
        if (rightIconSize != -1) {
            setRightIconSize(rightIconSize)
        }
        val backVisibility = array.getInt(0, -1)
        if (backVisibility != -1) {
            setBackVisibility(backVisibility)
        }
        val rightTextVisibility = array.getInt(16, -1)
        if (rightTextVisibility != -1) {
            setRightTextVisibility(rightTextVisibility)
        }
        val rightButtonText = array.getString(9)
        if (rightButtonText != null) {
            setRightButtonText(rightButtonText)
        }
        setRightTextColor(
            array.getColor(
                11, ContextCompat.getColor(
                    context,
                    R.color.whitish_grey
                )
            )
        )
        setRightTextCaps(array.getBoolean(10, true))
        setRightTextStyle(array.getInt(13, Typeface.BOLD))
        // The fallback is a dimension resource converted to whole pixels by truncation.
        setRightTextSize(array.getDimensionPixelSize(12, resources.getDimension(R.dimen.sp12).toInt()))
        val rightIconVisibility = array.getInt(3, -1)
        if (rightIconVisibility != -1) {
            setRightIconVisibility(rightIconVisibility)
        }
        val secondaryButtonVisibility = array.getInt(15, -1)
        if (secondaryButtonVisibility != -1) {
            setSecondaryButtonVisibility(secondaryButtonVisibility)
        }
        val backPaddingStart = array.getDimensionPixelSize(7, -1)
        if (backPaddingStart != -1) {
            setBackPaddingStart(backPaddingStart)
        }
        val skipPaddingEnd = array.getDimensionPixelSize(4, -1)
        if (skipPaddingEnd != -1) {
            setSkipPaddingEnd(skipPaddingEnd)
        }
        val secondaryButtonText = array.getString(14)
        if (secondaryButtonText != null) {
            this.secondaryButtonText = secondaryButtonText
        }
        setTitleTextSize(array.getDimensionPixelSize(5, resources.getDimension(R.dimen.sp12).toInt()))
        setToolbarBackground(array.getColor(8, ContextCompat.getColor(context, R.color.black)))
        // Recycled only after the last read, since a typed array must not be used once recycled.
        array.recycle()
    }
}
