package noice.app.modules.audioseries.fragment

import noice.app.model.user.User
import unnamed.SelectionListener

class UserSelectionListener : SelectionListener<User> {
    override fun onItemSelected(data: User) {
        onUserSelected(data)
    }

    /**
     * Selecting a user has no effect in this listener.
     */
    private fun onUserSelected(data: User) {}
}
