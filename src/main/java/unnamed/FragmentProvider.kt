/*
 * A zero-argument function that returns the same Fragment it was built with on every call.
 */
package unnamed

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

public class FragmentProvider(
    private val fragment: Fragment,
) : Lambda<Fragment>(0), Function0<Fragment> {
    override public fun invoke(): Fragment {
        return fragment
    }
}
