package noice.app.exoplayer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Uses the activity's store, so ViewModels are shared with other fragments; throws when
     * detached.
     */
    override fun invoke() = fragment.requireActivity().viewModelStore
}
