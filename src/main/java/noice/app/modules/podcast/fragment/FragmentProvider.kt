/*
 * Returns the same wrapped fragment instance on every call.
 */
package noice.app.modules.podcast.fragment

import androidx.fragment.app.Fragment

/**
 * Supplies the backing [Fragment].
 */
class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
