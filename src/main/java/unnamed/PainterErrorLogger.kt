/*
 * Debug-logs the result of a failed Coil image load under the tag "error".
 */
package unnamed

import android.util.Log
import coil.compose.AsyncImagePainter

internal object PainterErrorLogger : (AsyncImagePainter.State.Error) -> Unit {
    override fun invoke(it: AsyncImagePainter.State.Error) {
        Log.d("error", it.result.toString())
    }
}
