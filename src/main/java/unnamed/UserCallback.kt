/*
 * Adapts the untyped SelectionListener callbacks to User-typed methods by casting each obj to User
 * and forwarding it.
 */
package unnamed

import noice.app.model.user.User

class UserCallback : SelectionListener<Any?> {
    override fun onItemSelected(obj: Any?) {
        // The cast is to a non-null User, so a null or non-User obj throws here; the other two
        // callbacks accept null.
        onUser(obj as User)
    }

    override fun onItemClicked(obj: Any?, i: Int) {
        onUserAt(obj as User?, i)
    }

    override fun onMentionsLoaded(obj: Any?, i: Int, hashMap: HashMap<*, *>, arrayList: ArrayList<*>) {
        @Suppress("UNCHECKED_CAST")
        onUserWith(obj as User?, i, hashMap as HashMap<Any?, Any?>, arrayList as ArrayList<Any?>)
    }

    fun onUser(user: User) {
    }

    /**
     * onUserAt and onUserWith fall back to the SelectionListener default implementations.
     */
    fun onUserAt(user: User?, i: Int) {
        super.onItemClicked(user, i)
    }

    fun onUserWith(user: User?, i: Int, hashMap: HashMap<Any?, Any?>, arrayList: ArrayList<Any?>) {
        super.onMentionsLoaded(user, i, hashMap, arrayList)
    }
}
