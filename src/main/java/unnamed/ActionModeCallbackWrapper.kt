/*
 * Adapts the platform's floating ActionMode.Callback2 to an ActionModeCallback. Create, prepare
 * and item-click calls pass their arguments on and return its result. Destroy drops the mode
 * argument, and content-rect requests are answered from the callback's own rectangle.
 */
package unnamed

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

class ActionModeCallbackWrapper(private val callback: ActionModeCallback) : ActionMode.Callback2() {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onCreateActionMode(mode, menu)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepareActionMode(mode, menu)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.onActionItemClicked(mode, item)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode()
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        // The callback's rectangle is fetched even when outRect is null, in which case nothing is
        // written.
        val rect = callback.getContentRect()
        outRect?.set(rect.left().toInt(), rect.top().toInt(), rect.right().toInt(), rect.bottom().toInt())
    }
}
