/*
 * Dismisses the dialog tagged with LiveStreamSheet's class name through the context's fragment
 * manager. It returns null when no fragment manager is found, and Unit after a dismissal or after
 * printing a thrown exception.
 */
package noice.app.modules.live.stream

import android.content.Context
import noice.app.modules.live.stream.player.LiveStreamSheet
import unnamed.dismissDialogByTag
import unnamed.fragmentManagerOf

class ShowSheetAction(private val context: Context) : () -> Unit? {

    override fun invoke(): Unit? {
        return try {
            context.fragmentManagerOf()?.let {
                it.dismissDialogByTag(LiveStreamSheet::class.java.name)
                Unit
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Unit
        }
    }
}
