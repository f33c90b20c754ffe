package noice.app.modules.profile.fragment.userprofile

import unnamed.Z41
import unnamed.l51

// Grid span of the header item
object ItemKeyProvider : Function1<Z41, Any> {
    /**
     * Ignores the scope; every call returns the result of l51.a(2).
     */
    override fun invoke(scope: Z41): Any {
        return l51.a(2)
    }
}
