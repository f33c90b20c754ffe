package noice.app.modules.podcast.fragment

import noice.app.model.user.User
import unnamed.SelectionListener

// Selection is ignored; the other callbacks keep the interface defaults.
class UserCallbackAdapter : SelectionListener<Any?> {
    override fun onItemSelected(item: Any?) {
    }
}
