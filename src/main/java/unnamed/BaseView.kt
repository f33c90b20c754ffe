package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of MiniPlayerView: a FrameLayout that is the view side of Hilt, as [BaseFragment] is for
 * fragments. A view component is built on the host activity's component, and the view's members
 * are injected once, as soon as it is constructed (not in the layout editor).
 */
abstract class BaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    GeneratedComponentManagerHolder {

    private val componentManager by lazy { ViewComponentManager(this, false) }
    private var membersInjected = false

    init {
        inject()
    }

    override fun componentManager(): ViewComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    open fun inject() {
        if (!membersInjected && !isInEditMode) {
            membersInjected = true
            ComponentInjector.inject(generatedComponent(), this)
        }
    }
}
