/*
 * A ViewPager that never intercepts or consumes touches, so the user cannot swipe between pages,
 * while touches still reach the page views.
 */
package noice.app.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(event: MotionEvent) = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?) = false
}
