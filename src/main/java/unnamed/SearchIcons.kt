/*
 * Defines a 24 by 24 magnifying-glass icon as a Compose ImageVector that any code can reach
 * through Icons.Filled. The getter builds the vector path on first access and stores it in a
 * file-private variable. Every later access returns that same instance without rebuilding it.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Null until the first read of the getter; after that it holds the built icon for the rest of the
 * process.
 */
private var cachedIcon: ImageVector? = null

val Icons.Filled.LucideSearch
    get(): ImageVector {
        cachedIcon?.let { return it }

        val icon = ImageVector.Builder(
            name = "Filled.Search",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).apply {
            // No stroke brush is passed, so the stroke width, cap, join and miter settings draw
            // nothing; only the black fill shows.
            path(
                fill = SolidColor(Color.Black),
                fillAlpha = 1f,
                strokeAlpha = 1f,
                strokeLineWidth = 1f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1f,
                pathFillType = DefaultFillType
            ) {
                // Outer outline: a ring of radius 6.5 around (9.5, 9.5), from 3 to 16 on each
                // axis, joined to a handle that ends near (20.49, 19).
                moveTo(15.5f, 14f)
                horizontalLineToRelative(-0.79f)
                lineToRelative(-0.28f, -0.27f)
                curveTo(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
                curveTo(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
                reflectiveCurveTo(3.0f, 5.91f, 3.0f, 9.5f)
                reflectiveCurveTo(5.91f, 16.0f, 9.5f, 16.0f)
                curveToRelative(1.61f, 0f, 3.09f, -0.59f, 4.23f, -1.57f)
                lineToRelative(0.27f, 0.28f)
                verticalLineToRelative(0.79f)
                lineToRelative(5.0f, 4.99f)
                lineTo(20.49f, 19f)
                lineToRelative(-4.99f, -5.0f)
                close()
                // Inner circle of radius 4.5 around the same center, traced in the opposite
                // direction to the outer one, so the non-zero fill rule leaves it empty and the
                // lens appears as a ring.
                moveTo(9.5f, 14f)
                curveTo(7.01f, 14f, 5.0f, 11.99f, 5.0f, 9.5f)
                reflectiveCurveTo(7.01f, 5f, 9.5f, 5f)
                reflectiveCurveTo(14.0f, 7.01f, 14.0f, 9.5f)
                reflectiveCurveTo(11.99f, 14f, 9.5f, 14f)
                close()
            }
        }.build()

        cachedIcon = icon
        return icon
    }
