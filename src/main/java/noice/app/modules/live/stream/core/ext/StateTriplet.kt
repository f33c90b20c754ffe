/*
 * Holds three nullable Int ids and resolves a string resource id through a Context.
 */
package noice.app.modules.live.stream.core.ext

import android.content.Context

data class StateTriplet(
    val title: Int?,
    val description: Int?,
    val drawable: Int?,
) {

    fun resolveText(context: Context?, res: Int?): String? {
        // A null id gives empty text, but a null context gives null.
        return if (res == null) {
            ""
        } else context?.getString(res)
    }

}
