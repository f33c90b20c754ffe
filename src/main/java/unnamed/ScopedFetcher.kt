/*
 * Resolves the target in the parent scope, using the given rect or else one built from the
 * target's size.
 */
package unnamed

class ScopedFetcher(defaultParent: CoroutineScope2) : ScopeBase(defaultParent) {
    suspend fun fetch(
        rect: ContentRect?,
    ) {
        val scope = parent()
        val target = target() ?: return
        scope.resolve(
            target
        ) {
            rect ?: target()?.let { SessionFactory2.toRect(SizeConverter.toSize(it.size())) }
        }
    }
}
