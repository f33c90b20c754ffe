/*
 * A card view that, while square is true, measures with its width spec for both sides so its
 * height follows its width.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class SquareCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    private var square = true

    /**
     * Takes effect on the next measure pass.
     */
    fun setSquare(isSquare: Boolean) {
        square = isSquare
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (square) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
