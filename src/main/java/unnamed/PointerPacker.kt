package unnamed

import android.view.MotionEvent

// Packs the raw screen position of a pointer into a Long
internal object PointerPacker {
    /**
     * Raw coordinates are screen-based, unlike getX/getY, which are relative to the view.
     */
    fun packRawPosition(motionEvent: MotionEvent, pointerIndex: Int): Long =
        packOffset(
            motionEvent.getRawX(pointerIndex),
            motionEvent.getRawY(pointerIndex)
        )
}
