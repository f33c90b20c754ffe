/*
 * Applies a drawable to a QR code style builder by replacing its background with a copy built from
 * that drawable.
 */
package unnamed

import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBackground

class QrBackgroundDrawableSetter(private val builder: QrCodeStyle.Builder) : DrawableSetter {

    override fun setDrawable(drawable: Drawable?) {
        builder.background =
            builder.background.copy(drawable)
    }
}
