/*
 * Maps a grid index to transform(items[index]), and invoke simply forwards to getItem; with
 * EmptyItemTypeProvider as the transform, every index yields null.
 */
package noice.app.modules.profile.fragment.userprofile

class ItemLookup(
    private val transform: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    fun getItem(index: Int): Any? {
        return transform.invoke(items[index])
    }

    override fun invoke(
        index: Int
    ): Any? {
        return getItem(index)
    }
}
