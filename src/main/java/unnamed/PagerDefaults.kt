package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Layout info with no visible items and a zero-length viewport, since start and end offsets are
 * both 0.
 */
val emptyLayoutInfo: LazyLayoutInfo = object : LazyLayoutInfo {
    override val visibleItemsInfo: List<LazyLayoutItemInfo> = emptyList()
    override val viewportStartOffset: Int = 0
    override val viewportEndOffset: Int = 0
}
val pageSpacing: Dp = 56.dp
val zeroFloat: Density.(Float, Float) -> Float = { _, _ -> 0f }
val unitDensity: Density = object : Density {
    override val density: Float = 1f
    override val fontScale: Float = 1f
}
val emptyFlowProvider: FlowProvider = object : FlowProvider {
    override fun flow(): Flow<Unit> = emptyFlow()
}

/**
 * Scrolls to the next page in the pager with animation.
 */
suspend fun scrollToNextPage(pagerState: PagerState) {
    // The target stays below pageCount. On the last page, or with zero pages, nothing is animated.
    if (pagerState.currentPage + 1 < pagerState.pageCount) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}

/**
 * Scrolls to the previous page in the pager with animation.
 */
suspend fun scrollToPreviousPage(pagerState: PagerState) {
    // On page 0 the call is skipped, so the target page is never negative.
    if (pagerState.currentPage - 1 >= 0) {
        pagerState.animateScrollToPage(pagerState.currentPage - 1)
    }
}

/**
 * Use this function to create and remember a [PagerState].
 *
 * @param initialPage the page initially shown
 *
 * @param initialPageOffsetFraction The offset of the initial page as a fraction of the page
 * size.
 */
@Composable
fun rememberPagerState(
    initialPage: Int = 0,
    initialPageOffsetFraction: Float = 0f
): PagerState {
    // PagerState.Saver restores the state after recreation. The initial page and offset apply only
    // when there is no saved state.
    return rememberSaveable(
        saver = PagerState.Saver
    ) {
        PagerState(
            currentPage = initialPage,
            currentPageOffsetFraction = initialPageOffsetFraction
        )
    }
}
