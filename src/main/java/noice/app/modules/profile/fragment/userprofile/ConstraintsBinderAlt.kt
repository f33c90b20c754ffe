package noice.app.modules.profile.fragment.userprofile

import unnamed.NQ
import unnamed.OQ
import unnamed.fJ0
import unnamed.kV2

class ConstraintsBinderAlt(
    private val reference: OQ
) : Function1<NQ, Unit> {
    /**
     * Same three links as ConstraintsWithRef. Mask 6 makes the 0.0f margins irrelevant.
     */
    override fun invoke(c: NQ) {
        // Mask 6 keeps the default margins
        fJ0.a.a(
            c.l(),
            reference.a(),
            0.0f,
            0.0f,
            6,
            null
        )
        kV2.a.a(
            c.k(),
            c.j().d(),
            0.0f,
            0.0f,
            6,
            null
        )
        kV2.a.a(
            c.h(),
            c.j().b(),
            0.0f,
            0.0f,
            6,
            null
        )
    }
}
