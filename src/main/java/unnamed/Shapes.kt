/*
 * Groups small, medium and large corner shapes, rounded by default with dp(4), dp(4) and dp(0).
 */
package unnamed

data class Shapes(
    val small: CornerShape = ShapeFactory.rounded(FloatUtils.dp(4)),
    val medium: CornerShape = ShapeFactory.rounded(FloatUtils.dp(4)),
    val large: CornerShape = ShapeFactory.rounded(FloatUtils.dp(0))
)
