package noice.app.modules.profile.fragment.userprofile

import unnamed.NQ
import unnamed.fJ0
import unnamed.kV2

object ProfileConstraints : Function1<NQ, Unit> {
    /**
     * Mask 6 applies the defaults, so the 0.0f arguments have no effect unless the mask changes.
     */
    override fun invoke(c: NQ) {
        // Mask 6 keeps the default margins
        fJ0.a.a(
            c.l(),
            c.j().e(),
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
