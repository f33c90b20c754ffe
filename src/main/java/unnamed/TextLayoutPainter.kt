package unnamed

/**
 * Draws laid-out paragraphs onto a canvas and clips them to the layout bounds when the text
 * overflows them. The paragraph style chooses between drawing with a brush plus alpha or with a
 * solid color, and null decoration, transform or shadow values fall back to their none defaults.
 */
internal object TextLayoutPainter {

    fun draw(
        canvas: DrawCanvas,
        textLayoutResult: TextLayoutOutput
    ) {
        // Clipping needs both conditions to hold; overflowing text whose overflow mode is Visible
        // is drawn past the bounds without a clip.
        val clipText =
            textLayoutResult.hasVisualOverflow &&
                    textLayoutResult.layoutInput.overflow != OverflowMode.Visible

        if (clipText) {

            // Saving first lets the finally block remove the clip even if drawing throws, and
            // restore runs only when save did, so the calls stay paired.
            canvas.save()

            // The clip rectangle starts at the origin and has the layout's width and height as
            // floats.
            val clipRect = RectFactory.fromOriginAndSize(
                    PointOffset.Zero,
                    SessionFactory2.sizeOf(
                            textLayoutResult.size.width.toFloat(),
                            textLayoutResult.size.height.toFloat()
                    )
            )

            canvas.clipRect(clipRect)
        }

        val paragraphStyle = textLayoutResult.layoutInput.style.paragraphStyle
        val textDecoration = paragraphStyle.textDecoration ?: TextLineDecoration.None
        val textGeometricTransformation = paragraphStyle.textGeometricTransformation ?: GeometricTransformation.None
        val shadow = paragraphStyle.shadow ?: NoShadow

        try {
            // With a brush, alpha comes from the foreground style unless it equals c.b, in which
            // case the alpha is 1.0f.
            val brush = paragraphStyle.brush
            if (brush != null) {
                val alpha = if (paragraphStyle.foregroundStyle != androidx.compose.ui.text.style.c.b) paragraphStyle.foregroundStyle
                    .b()
                else 1.0f
                textLayoutResult.paragraphs.D(
                        canvas,
                        brush,
                        alpha,
                        textGeometricTransformation,
                        textDecoration,
                        shadow
                )
            } else {
                // Without a brush, the color comes from the foreground style unless it equals c.b,
                // in which case ColorScheme.Default is used.
                var color =
                        if (paragraphStyle.foregroundStyle != androidx.compose.ui.text.style.c.b) paragraphStyle.foregroundStyle
                    .a()
                else
                    ColorScheme.Default
                textLayoutResult.paragraphs.B(
                        canvas,
                        color,
                        textGeometricTransformation,
                        textDecoration,
                        shadow
                )
            }
        } finally {
            if (clipText) {
                canvas.restore()
            }
        }
    }
}
