/*
 * Supplies the hosting activity's default ViewModel factory; requireActivity throws if the
 * fragment has no activity.
 */
package noice.app.exoplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
