/*
 * Forwards each activity result to whichever lambda the State holds at that moment, so the
 * callback follows the latest onResult.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import androidx.compose.runtime.State

class ResultCallbackAdapter<O>(
    private val currentOnResult: State<(O) -> Unit>
) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        currentOnResult.value.invoke(result)
    }
}
