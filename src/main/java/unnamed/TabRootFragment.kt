package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.profile.self.ProfileSelfFragment

/**
 * Root page of a bottom-navigation tab: a container ([R.id.homeContainer]) that shows the tab's
 * first screen and holds the pages HomeActivity opens on this tab above it, in the child back
 * stack. The first screen is given as a prototype fragment (its class and arguments are kept, so
 * the tab can be rebuilt after process death).
 */
open class TabRootFragment : Fragment() {

    /** The tab's first screen; null leaves the container empty until a page is pushed. */
    protected open fun createRootFragment(): Fragment? {
        val className = arguments?.getString(ARG_ROOT_CLASS) ?: return null
        return childFragmentManager.fragmentFactory
            .instantiate(requireContext().classLoader, className)
            .apply { arguments = this@TabRootFragment.arguments?.getBundle(ARG_ROOT_ARGS) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context).apply {
            id = R.id.homeContainer
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a configuration change the child fragment manager restores the root itself.
        if (savedInstanceState == null && childFragmentManager.findFragmentByTag(ROOT_TAG) == null) {
            createRootFragment()?.let { root ->
                childFragmentManager.beginTransaction()
                    .add(R.id.homeContainer, root, ROOT_TAG)
                    .commitNow()
            }
        }
    }

    /** Closes the top page of this tab (the own profile closes the pages it opened itself); with none left, back goes to HomeActivity. */
    open fun handleBackPressed() {
        val root = childFragmentManager.findFragmentByTag(ROOT_TAG)
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else if (root is ProfileSelfFragment) {
            root.navigateBack()
        } else {
            (activity as? HomeActivity)?.navigateBack()
        }
    }

    companion object {
        private const val ARG_ROOT_CLASS = "tab_root_class"
        private const val ARG_ROOT_ARGS = "tab_root_args"
        private const val ROOT_TAG = "tab_root"

        fun newInstance(root: Fragment): TabRootFragment = TabRootFragment().withRoot(root)

        /** Stores [root]'s class and arguments in this fragment's arguments. */
        fun <T : TabRootFragment> T.withRoot(root: Fragment): T = apply {
            arguments = Bundle().apply {
                putString(ARG_ROOT_CLASS, root.javaClass.name)
                putBundle(ARG_ROOT_ARGS, root.arguments)
            }
        }
    }
}
