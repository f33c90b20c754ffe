/*
 * Composable that fills a ComposeView laid over the sheet's pages with the live stream pager. It
 * feeds the pager the preference state and the manager's stream state, and its callbacks control
 * the view's visibility and forward touches.
 */
package noice.app.modules.live.stream.player

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import noice.app.utils.PrefUtils
import androidx.compose.material.LocalContentColor
import androidx.compose.ui.graphics.Color
import unnamed.Fonts
import unnamed.LiveStreamPager
import unnamed.setVisibleOrGone

@Composable
fun ComposeOverPages(view: ComposeView, sheet: LiveStreamSheet) {
    // The composition is released when the sheet's view lifecycle is destroyed, not when the
    // ComposeView is detached.
    view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(sheet.getViewLifecycleOwner()))
    val state = PrefUtils.prefStateFlow().collectAsStateWithLifecycle()

    val streamState = sheet.manager.stateFlow.collectAsStateWithLifecycle()

    CompositionLocalProvider(
        LocalContentColor provides Fonts.colorValue(),
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent) {
            LiveStreamPager(
                modifier = Modifier.fillMaxSize(),
                state.value,
                streamState.value,
                onChatVisibleChanged = {
                    view.setVisibleOrGone(it)
                    view.alpha = if (it) 1f else 0f
                },
                onTouch = sheet.binding.viewpager::onTouchEvent
            )
        }
    }
}
