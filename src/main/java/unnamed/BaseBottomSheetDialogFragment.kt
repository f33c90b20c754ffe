/*
 * Gives bottom sheets the same Hilt wiring as BaseFragment. onAttach first builds the wrapped
 * context, then injects members from the component that the lazily created manager provides.
 * getContext and onGetLayoutInflater both hand out the component wrapper, so code that asks the
 * sheet for a context or inflates its views gets the wrapper, not the host's plain context.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of the app's bottom sheets: a [BottomSheetDialogFragment] with the fragment side of Hilt,
 * as in [BaseFragment] (component from the host activity, members injected once on attach,
 * wrapped context and inflater, Hilt's view model factory).
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), GeneratedComponentManagerHolder {

    private var componentContext: ContextWrapper? = null
    /**
     * This flag is read once, together with the wrapper. When it is true, getContext keeps
     * returning the wrapper even after the fragment's own context has gone null.
     */
    private var getContextFixDisabled = false
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var membersInjected = false

    override fun componentManager(): FragmentComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initComponentContext()
        inject()
    }

    private fun initComponentContext() {
        // The wrapper is built once per instance, so a later attach to another host keeps the
        // first wrapper.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    open fun inject() {
        // Because of this flag, repeated onAttach calls inject only once.
        if (!membersInjected) {
            membersInjected = true
            ComponentInjector.inject(generatedComponent(), this)
        }
    }

    override fun getContext(): Context? {
        // Before attach, super.getContext() is null, so this returns null instead of wrapping a
        // null base.
        if (super.getContext() == null && !getContextFixDisabled) return null
        initComponentContext()
        return componentContext
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
