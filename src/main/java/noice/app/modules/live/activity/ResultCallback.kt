/*
 * Applies a chosen comment wait option to the edit room: it stores the index and seconds, shows
 * the formatted duration and closes the dialog.
 */
package noice.app.modules.live.activity

import unnamed.Utils
import unnamed.SelectionListener

class ResultCallback(val activity: EditRoomActivity) : SelectionListener<Pair<*, *>> {

    /** [SelectionListener] override. */
    override fun onItemSelected(item: Pair<*, *>) = applyResult(item)

    private fun applyResult(data: Pair<*, *>) {
        // Both parts of the pair must be Int, and any other type throws ClassCastException.
        activity.chatWaitIndex = data.first as Int
        activity.chatWaitSeconds = data.second as Int
        // Reads the seconds just stored, so it must come after the assignment above.
        activity.binding.textChatWaitTime.text = Utils.formatDuration(activity.chatWaitSeconds.toLong())
        activity.dismissCommentTimeLimitDialog()
    }
}
