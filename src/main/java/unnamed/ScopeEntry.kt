package unnamed

/**
 * An entry with its index, the list of entries it may belong to, and optional start and end
 * values and anchors.
 *
 * @param startValue Optional start value.
 * @param endValue Optional end value.
 * @param startAnchor Optional start anchor.
 * @param endAnchor Optional end anchor.
 * @param allScopes The entries that this entry is checked against.
 * @param index The index of this entry.
 */
class ScopeEntry(
    val index: Int,
    private val allScopes: List<ScopeEntry>,
    var startValue: Float?,
    var endValue: Float?,
    var startAnchor: Anchor?,
    var endAnchor: Anchor?
) : Scope {

    override fun isAttached(): Boolean {
        // ScopeEntry has no equals override, so contains matches by identity. An entry holding the
        // same values is not attached.
        return allScopes.contains(this)
    }
}
