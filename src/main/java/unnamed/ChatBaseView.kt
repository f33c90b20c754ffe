package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of PlayerChatViewItem: a FrameLayout that is the view side of Hilt, like [BaseView]. A view
 * component is built on the host activity's component, and the row's members (the stream manager)
 * are injected once, as soon as it is constructed (not in the layout editor).
 */
abstract class ChatBaseView : FrameLayout, GeneratedComponentManagerHolder {

    private val componentManager by lazy { ViewComponentManager(this, false) }
    private var membersInjected = false

    constructor(context: Context) : super(context) {
        inject()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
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
