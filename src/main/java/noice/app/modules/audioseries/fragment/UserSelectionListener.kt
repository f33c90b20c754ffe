/*
 * Receives selected items and casts each one to User, so a null or non-User item makes the cast
 * throw.
 */
package noice.app.modules.audioseries.fragment

import noice.app.model.user.User
import unnamed.SelectionListener

class UserSelectionListener : SelectionListener<Any?> {
    override fun onItemSelected(item: Any?) {
        onUserSelected(item as User)
    }

    private fun onUserSelected(data: User) {}
}
