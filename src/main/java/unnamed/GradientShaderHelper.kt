/*
 * Exposes GradientShaderFactory.createShader as a JVM static method, passing all five arguments
 * through unchanged.
 */
package unnamed

import android.graphics.Shader

object GradientShaderHelper {
    @JvmStatic
    fun createGradient(
        start: Long,
        end: Long,
        colors: List<Int>,
        stops: List<Float>?,
        tileMode: Int
    ): Shader {
        return GradientShaderFactory.createShader(start, end, colors, stops, tileMode)
    }
}
