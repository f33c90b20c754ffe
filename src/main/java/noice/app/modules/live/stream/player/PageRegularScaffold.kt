/*
 * Composable for the regular page that renders Expandable from the manager's stream state. When
 * Expandable reports a margin, the margin is stored, and the hand notification and
 * waiting-for-host layout take it as their top margin. Both views become opaque 500 ms later.
 */
package noice.app.modules.live.stream.player

import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import noice.app.modules.live.stream.common.Action
import androidx.compose.ui.graphics.Color
import unnamed.postDelayedCallback

@Composable
fun PageRegularScaffold(sheet: LiveStreamSheet, view: ComposeView) {
    Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent) {
        val state = sheet.manager.stateFlow.collectAsStateWithLifecycle()
        // Holds the last reported top margin and starts at 0 until Expandable calls
        // onMarginChanged.
        val margin = remember { mutableStateOf(0) }
        // Moves the hand notification and the waiting layout to the current margin, then shows them after a delay
        val relocateHandRunnable = {
            sheet.bindingRegular.raiseHandNotification.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = margin.value
            }
            sheet.bindingRegular.waitingForHostLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = margin.value
            }
            view.postDelayedCallback(500L) {
                sheet.bindingRegular.raiseHandNotification.alpha = 1f
                sheet.bindingRegular.waitingForHostLayout.alpha = 1f
            }
        }.also { it() }
        // The key includes relocateHandRunnable, which is a new lambda on each recomposition, so
        // this callback is rebuilt as well. It writes the margin before relocating, so the views
        // read the new value.
        val onMarginChanged: (Int) -> Unit = remember(
            margin,
            relocateHandRunnable
        ) { { n: Int -> margin.value = n; relocateHandRunnable() } }
        Expandable(
            presetRegular = state.value,
            state = sheet.binding.rootLayout,
            presetChat = state.value.isChatPaginating,
            onAction = sheet.manager::onAction,
            emitterFlow = sheet.viewModel.uiEvents,
            childFragmentManager = sheet.childFragmentManager,
            onCancel = { sheet.manager.onAction(Action.LeaveAction) },
            onMarginChanged = onMarginChanged
        )
    }
}
