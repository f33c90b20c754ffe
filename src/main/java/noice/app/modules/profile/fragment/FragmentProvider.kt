/*
 * Returns the same fragment instance every time it is invoked.
 */
package noice.app.modules.profile.fragment

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
