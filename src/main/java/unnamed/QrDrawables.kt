package unnamed

import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorFrameShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogo
import java.nio.charset.Charset

fun createDrawable(
    data: QrData,
    options: QrVectorOptions = QrVectorOptions.Builder().build(),
    charset: Charset? = null,
): Drawable {
    return QrDrawable(data, options, charset)
}

fun <T> allPairs(list: List<T>): List<Pair<T, T>> {
    // Collects every ordered pair, self-pairs included: [a, b] gives (a,a), (a,b), (b,a), (b,b).
    // Repeated elements create repeated pairs, which distinct() then removes; an empty list gives
    // none.
    val squaredList = buildList(list.size * list.size) {
        list.forEach { first ->
            list.forEach {
                add(first to it)
            }
        }
    }
    return squaredList.distinct()
}

/**
 * Error correction level for a code with [logo] drawn over it.
 */
fun withLogo(
    base: ErrorCorrectionLevel,
    logo: QrVectorLogo,
    codeShape: QrCodeShape
): ErrorCorrectionLevel {

    // logo size including its padding
    val maxSize = logo.h() * (1 + logo.e().value) * codeShape.ratio()

    // The logo counts when maxSize is positive and it has a drawable or its padding is not Natural.
    // Float.MIN_VALUE is the smallest positive float.
    return base.adjustForLogo(
        maxSize > Float.MIN_VALUE && (logo.d() != null || logo.e() != LogoPadding.Natural),
        maxSize
    )
}

/**
 * Solid black color.
 */
val blackColor = QrVectorColor.b(Color.BLACK)

/**
 * Solid white color.
 */
val whiteColor = QrVectorColor.b(Color.WHITE)

/**
 * Default [QrPixelShape]
 */
fun defaultPixelShape() = QrPixelShape.Default

/**
 * Frame shape united with a pixel shape.
 */
val frameShape = combineShapes(QrVectorFrameShape.b(5), QrPixelShape.Custom(0.2f), Path.Op.UNION)
