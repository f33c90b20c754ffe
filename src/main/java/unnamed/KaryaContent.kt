/*
 * Renders a creator's channel grid from state flows the caller owns, choosing one of four bodies
 * under a fixed back bar. Loading wins over an error, an error over an empty list, and only a
 * non-empty list reaches the grid. Paging goes through loadMore alone: once on entry, and again
 * when the loader entry is composed with a new list size. The grid only reads channelsFlow, so
 * each new page must arrive as a new value written to that flow.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.MutableStateFlow
import noice.app.model.user.User
import noice.app.modules.podcast.model.Channel

/**
 * A creator's works ("Karya"): a back row with the creator's name, then their channels in two
 * columns, asked for through [loadMore] when the page opens. The last entry may be a loader
 * (Channel.isLoader); reaching it asks for the next page.
 * While [loading] is true a spinner shows; on [hasError] the message and a retry are shown, and an
 * empty list shows [emptyText]. [showKarya], [flowSource] and [onFollowButtonClick] come with the
 * page's call; this list has no follow button of its own.
 */
@Composable
fun KaryaContent(
    onClickBack: () -> Unit,
    user: User,
    onChannelClickInterface: (Channel) -> Unit,
    onFollowButtonClick: () -> Unit,
    loading: MutableStateFlow<Boolean>,
    showKarya: Boolean,
    refreshData: () -> Unit,
    hasError: MutableStateFlow<Boolean>,
    loadingMore: MutableStateFlow<Boolean>,
    channelsFlow: MutableStateFlow<ArrayList<Channel>>,
    loadMore: () -> Unit,
    emptyText: String,
    errorMessage: MutableStateFlow<String>,
    flowSource: String
) {
    // Each collectAsState recomposes this function when its flow emits.
    val isLoading by loading.collectAsState()
    val channels by channelsFlow.collectAsState()
    val message by errorMessage.collectAsState()
    // Keyed on Unit, so recompositions do not repeat the call; only leaving and re-entering
    // composition runs it again.
    LaunchedEffect(Unit) { loadMore() } // the first page, when the page opens

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DefaultBackground)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(TopBarBackground)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding comes after clickable, so the end gap lies inside the touch area and widens
            // it.
            Text(
                text = "←",
                color = Color.White,
                fontSize = 20.sp,
                modifier = Modifier
                    .clickable { onClickBack() }
                    .padding(end = 16.dp)
            )
            Text(text = user.displayName.orEmpty(), style = AppTheme.typography.titleStyle)
        }

        when {
            // Loading is checked first, so a spinner replaces an error or a list still held in the
            // flows.
            isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppTheme.colors.primary)
            }

            // An empty message is passed as null instead of an empty string.
            hasError.collectAsState().value -> ShowError(hasError, refreshData, message.ifEmpty { null })

            // A list holding only the loader entry is not empty, so it goes to the grid and
            // triggers loadMore there.
            channels.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = emptyText, color = Color.White, fontFamily = AppFontFamily)
            }

            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The loader spans the whole row, here both columns, so its spinner centres under
                // them; each channel takes one cell.
                items(channels, span = { channel ->
                    GridItemSpan(if (channel.isLoader == true) maxLineSpan else 1)
                }) { channel ->
                    if (channel.isLoader == true) {
                        // Keyed on the list size. For example, 20 entries with a loader call once;
                        // after a page grows the list to 40, the key changes and it calls again. A
                        // page that adds nothing keeps the key and stops paging until the loader
                        // leaves and re-enters composition.
                        LaunchedEffect(channels.size) { loadMore() }
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = AppTheme.colors.primary)
                        }
                    } else {
                        Column(modifier = Modifier.clickable { onChannelClickInterface(channel) }) {
                            // Uses the 300 size from imageMeta when present, otherwise image. The
                            // square ratio with Crop gives every cover the same shape.
                            AsyncImage(
                                model = channel.imageMeta?.size300 ?: channel.image,
                                contentDescription = channel.title,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(8.dp))
                            )
                            Text(
                                text = channel.title.orEmpty(),
                                color = Color.White,
                                fontFamily = AppFontFamily,
                                fontSize = 13.sp,
                                maxLines = 2,
                                modifier = Modifier.padding(top = 6.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
