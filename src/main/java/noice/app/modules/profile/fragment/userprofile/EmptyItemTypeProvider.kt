/*
 * Returns null for every argument, ignoring it; ItemLookup uses it as its per-item transform.
 */
package noice.app.modules.profile.fragment.userprofile

object EmptyItemTypeProvider : Function1<Any, Void?> {
    override fun invoke(p1: Any): Void? {
        return null
    }
}
