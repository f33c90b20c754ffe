/*
 * Layout modifier that animates a child's size and offset as it moves between the PreEnter,
 * Visible and PostExit states. Each measure pass measures the child first. It then feeds
 * targetSize and targetOffset into the two animations and reports the animated size as its own.
 * The child is placed at the alignment offset plus the animated offset. currentAlignment is read
 * on every pass; while it is null, the GR0.b.a() value stands in for the alignment offset.
 */
package unnamed

import androidx.compose.animation.ChangeSize

internal class SizeTransitionModifier(
    private val sizeAnimation: mK2<Lh0>.a<NR0, *>,
    private val offsetAnimation: mK2<Lh0>.a<GR0, *>,
    val expand: Tr2<ChangeSize?>,
    val shrink: Tr2<ChangeSize?>,
    private val alignment: Tr2<z5?>,
) : o41() {
    var currentAlignment: z5? = null

    override fun Nh1.t(
        measurable: Gh1,
        constraints: Long,
    ): Lh1 {
        val placeable = measurable.r0(constraints)
        val size = OR0.a(placeable.U0(), placeable.P0())
        val sizeAnimationState = sizeAnimation.a(sizeTransition) { state -> NR0.b(targetSize(state, size)) }
        val animatedSize = sizeAnimationState.value.j()
        val offsetAnimationState =
            offsetAnimation.a({ Mh0.e() }) { state -> GR0.b(targetOffset(state, size)) }
        val offset = offsetAnimationState.value.n()
        val alignmentOffset = currentAlignment?.a(size, animatedSize, C31.Ltr) ?: GR0.b.a()

        return b(NR0.g(animatedSize), NR0.f(animatedSize)) {
            // The x and y parts of the two offsets are added separately to get the child's
            // position.
            placeable.n(GR0.j(alignmentOffset) + GR0.j(offset), GR0.k(alignmentOffset) + GR0.k(offset))
        }
    }

    /**
     * The expand spec is used only for PreEnter to Visible and the shrink spec only for Visible to
     * PostExit; any other transition, or a missing ChangeSize, falls back to Mh0.f().
     */
    private val sizeTransition: mK2.b<Lh0>.() -> Oq0<NR0> = {
        when {
            c(Lh0.PreEnter, Lh0.Visible) -> expand.value?.b()
            c(Lh0.Visible, Lh0.PostExit) -> shrink.value?.b()
            else -> Mh0.f()
        } ?: Mh0.f()
    }

    fun targetSize(
        targetState: Lh0,
        fullSize: Long,
    ): Long {
        // Both the enter and exit sizes fall back to the full size when no ChangeSize is set, so
        // that state targets the same size as Visible.
        val enterSize = (expand.value?.d()?.invoke(NR0.b(fullSize))?.j() ?: fullSize)
        val exitSize = (shrink.value?.d()?.invoke(NR0.b(fullSize))?.j() ?: fullSize)

        return when (targetState) {
            Lh0.Visible -> fullSize
            Lh0.PreEnter -> enterSize
            Lh0.PostExit -> exitSize
        }
    }

    fun targetOffset(
        targetState: Lh0,
        fullSize: Long,
    ): Long {
        // An offset is computed only when both alignments are set and differ; in every other case
        // each state returns GR0.b.a().
        if (currentAlignment == null) {
            return GR0.b.a()
        } else if (alignment.value == null) {
            return GR0.b.a()
        } else if (currentAlignment == alignment.value) {
            return GR0.b.a()
        }
        return when (targetState) {
            Lh0.Visible -> GR0.b.a()
            Lh0.PreEnter -> GR0.b.a()
            Lh0.PostExit -> {
                val shrinkSize = shrink.value?.d()?.invoke(NR0.b(fullSize))?.j()
                // Without a shrink size there is nothing to realign, so the offset stays at
                // GR0.b.a().
                if (shrinkSize == null) {
                    GR0.b.a()
                } else {
                    // Difference between the target alignment and the current one for the shrunk size
                    val alignmentOffset = alignment.value!!.a(fullSize, shrinkSize, C31.Ltr)
                    val offsetValue = currentAlignment!!.a(fullSize, shrinkSize, C31.Ltr)
                    HR0.a(GR0.j(alignmentOffset) - GR0.j(offsetValue), GR0.k(alignmentOffset) - GR0.k(offsetValue))
                }
            }
        }
    }
}
