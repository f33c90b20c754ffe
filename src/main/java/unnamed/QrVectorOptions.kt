/*
 * Holds all styling options for a vector QR code in one immutable data class, built through a
 * fluent Builder. Each Builder setter stores one value and returns the same builder through apply,
 * so calls can be chained in any order before build(). build() copies the builder's current fields
 * into a new instance, and any field not set keeps its default.
 */
package unnamed

import com.github.alexzhirkevich.customqrgenerator.QrHighlighting
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBackground
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColors
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogo
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorShapes

data class QrVectorOptions(
    val padding: Float,
    val offset: QrVectorOffset,
    val shapes: QrVectorShapes,
    val codeShape: QrCodeShape,
    val colors: QrVectorColors,
    val logo: QrVectorLogo,
    val background: QrVectorBackground,
    val errorCorrectionLevel: ErrorCorrectionLevel,
    val fourthEyeEnabled: Boolean,
    val highlighting: QrHighlighting
){

    /**
     * Only padding, shapes, colors, logo, background and fourthEyeEnabled have setters, so
     * offset, codeShape, errorCorrectionLevel and highlighting always keep these defaults in
     * build().
     */
    class Builder {
        /**
         * No padding by default.
         */
        private var padding: Float = 0F
        /**
         * Zero offset on both axes.
         */
        private var offset: QrVectorOffset = QrVectorOffset(0F, 0F)
        /**
         * Callers can read the current shapes, but they change it only through shapes().
         */
        var shapes: QrVectorShapes = QrVectorShapes()
            private set
        private var codeShape: QrCodeShape = QrCodeShape.Square
        var colors: QrVectorColors = QrVectorColors()
            private set
        var logo: QrVectorLogo = QrVectorLogo()
            private set
        var background: QrVectorBackground = QrVectorBackground()
            private set
        /**
         * Auto is used unless something else is set.
         */
        private var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.Auto
        /**
         * The fourth eye is off unless fourthEyeEnabled(true) is called.
         */
        private var fourthEyeEnabled: Boolean = false
        private var highlighting: QrHighlighting = QrHighlighting()

        /**
         * Example: Builder().padding(0.1F).fourthEyeEnabled(true).build() gives padding 0.1 and
         * fourthEyeEnabled true, with every other field at its default.
         */
        fun padding(padding: Float) = apply { this.padding = padding }
        fun shapes(shapes: QrVectorShapes) = apply { this.shapes = shapes }
        fun colors(colors: QrVectorColors) = apply { this.colors = colors }
        fun logo(logo: QrVectorLogo) = apply { this.logo = logo }
        fun background(background: QrVectorBackground) = apply { this.background = background }
        fun fourthEyeEnabled(enabled: Boolean) = apply { this.fourthEyeEnabled = enabled }

        /**
         * Each call returns a new instance. Later setter calls replace builder fields and do not
         * change an instance that was already built.
         */
        fun build() = QrVectorOptions(
            padding = padding,
            offset = offset,
            shapes = shapes,
            codeShape = codeShape,
            colors = colors,
            logo = logo,
            background = background,
            errorCorrectionLevel = errorCorrectionLevel,
            fourthEyeEnabled = fourthEyeEnabled,
            highlighting = highlighting
        )
    }
}
