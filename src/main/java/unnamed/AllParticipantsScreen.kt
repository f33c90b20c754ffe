/*
 * Brings two outside sources of state into Compose and turns them into callbacks. The loading flag
 * arrives as a data-binding ObservableBoolean. It is copied into a Compose value, which shows the
 * trailing spinner and holds back paging while a load runs. Paging fires on an edge: a derived
 * flag tracks whether the last visible row is among the final three, and a keyed effect calls
 * onLoadMore when that flag changes to true. The search text lives only in this composable, and
 * each edit is passed on; this code never filters participants itself. ParticipantRow draws each
 * entry and decides, for each participant, which actions it offers.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import coil.compose.AsyncImage
import coil.request.ImageRequest
import noice.app.R
import noice.app.modules.live.model.RoomParticipant

/**
 * Everyone in a live room: a search box and one row per participant (avatar, names, creator badge).
 * Hosts and speakers see an invite action on listeners' rows and an options button; a tap on a row
 * is handed to [onParticipantClick]. Scrolling near the end asks [onLoadMore] for the next page.
 */
@Composable
fun AllParticipantsScreen(
    contentType: String,
    roomId: String,
    role: String,
    roomTitle: String,
    participants: List<RoomParticipant>,
    loading: ObservableBoolean,
    onLoadMore: () -> Unit,
    onBack: () -> Unit,
    onInvite: (Int, RoomParticipant) -> Unit,
    onSearch: (String) -> Unit,
    onParticipantClick: (RoomParticipant) -> Unit,
    onOptionClick: (RoomParticipant) -> Unit,
    onBadgeClick: (RoomParticipant) -> Unit,
) {
    // Starts from the flag's current value and is keyed on the ObservableBoolean instance. If a
    // different instance is passed, the producer restarts and moves the callback over to the new
    // one.
    val isLoading by produceState(loading.get(), loading) {
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Any property change reads the flag again instead of looking at propertyId, so
                // the state ends up equal to loading.get().
                value = loading.get()
            }
        }
        loading.addOnPropertyChangedCallback(callback)
        // The callback is removed when the producer leaves the composition. Without that, the
        // ObservableBoolean would keep writing into discarded state and keep holding this
        // callback.
        awaitDispose { loading.removeOnPropertyChangedCallback(callback) }
    }
    var searchText by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    // The match is exact and case-sensitive. Any other role, including an empty string, hides the
    // invite and options actions on every row.
    val canManage = role == "host" || role == "speaker"

    val nearEnd by remember {
        derivedStateOf {
            // This is the index of the last row on screen, or 0 when nothing is laid out yet. With
            // 20 participants the threshold is 17, so a last visible index of 17 or more counts as
            // near the end. An empty list never does.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            participants.isNotEmpty() && last >= participants.size - 3
        }
    }
    // Runs again only when nearEnd changes, so onLoadMore fires once each time the list reaches
    // its end, not on every scroll frame. If a load is running at that moment the call is skipped.
    // Another one needs nearEnd to go false and then true again.
    LaunchedEffect(nearEnd) {
        if (nearEnd && !isLoading) onLoadMore()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Fonts.backgroundColor)
    ) {
        // An empty roomTitle falls back to the generic participants string.
        TopAppBarIconAndTitle(
            modifier = Modifier.fillMaxWidth(),
            title = if (roomTitle.isNotEmpty()) roomTitle else stringResource(R.string.live_stat_participants),
            onBack = onBack
        )
        // Every keystroke passes the whole current text to onSearch, with no debounce here. The
        // local copy keeps the field showing what was typed.
        TextField(
            value = searchText,
            onValueChange = {
                searchText = it
                onSearch(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.spacingSmall)
                .clip(RoundedCornerShape(Dimens.snackBarCornerRadius)),
            placeholder = { Text(text = stringResource(R.string.search_speaker_hint)) },
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = Fonts.textColor,
                backgroundColor = colorResource(id = R.color.home_search),
                cursorColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(horizontal = Dimens.horizontalPadding, vertical = Dimens.PaddingMin),
            verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)
        ) {
            // The index passed to onInvite is the participant's position in the list as given.
            itemsIndexed(participants) { index, participant ->
                ParticipantRow(
                    participant = participant,
                    canManage = canManage,
                    onClick = { onParticipantClick(participant) },
                    onInvite = { onInvite(index, participant) },
                    onOptionClick = { onOptionClick(participant) },
                    onBadgeClick = { onBadgeClick(participant) }
                )
            }
            // While loading, one extra item follows the rows. Its index equals participants.size,
            // so it also counts as near the end in the check above.
            if (isLoading) {
                item {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Fonts.themeColor)
                    }
                }
            }
        }
    }
}

@Composable
private fun ParticipantRow(
    participant: RoomParticipant,
    canManage: Boolean,
    onClick: () -> Unit,
    onInvite: () -> Unit,
    onOptionClick: () -> Unit,
    onBadgeClick: () -> Unit,
) {
    // user may be null. The avatar then shows the default image, and both name lines are empty.
    val user = participant.user
    // The website guests' summary row has no user behind it to act on.
    val isGuestRow = participant.userId == "guest_count"
    // The guest-count row still renders but ignores taps, and further down it gets neither an
    // invite nor an options button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !isGuestRow) { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            modifier = Modifier
                .size(Dimens.avatarSize)
                .clip(CircleShape)
                .background(AvatarBackgroundColor),
            model = ImageRequest.Builder(LocalContext.current)
                .data(user?.smallImage)
                .build(),
            contentDescription = null,
            placeholder = painterResource(RoomTypeSource.defaultAvatar),
            error = painterResource(RoomTypeSource.defaultAvatar),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(Dimens.avatarTextSpacing))
        // Weight 1 gives the names all the width left after the avatar, which keeps the actions at
        // the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // fill = false lets a long display name shrink and ellipsize so the badge beside
                // it stays visible, without stretching short names.
                Text(
                    text = user?.displayName ?: "",
                    style = AppTheme.typography.sectionTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // The badge appears only when there is a creator profile. nPlusBadge true picks
                // ic_n_plus_badge; false or null picks ic_creator_badge. Tapping the badge calls
                // onBadgeClick, separately from the row tap.
                if (user?.creatorProfile != null) {
                    Spacer(modifier = Modifier.width(Dimens.PaddingMin))
                    Image(
                        painter = painterResource(
                            if (user.creatorProfile?.nPlusBadge == true) R.drawable.ic_n_plus_badge
                            else R.drawable.ic_creator_badge
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable { onBadgeClick() }
                    )
                }
            }
            Text(
                text = user?.userName ?: "",
                style = AppTheme.typography.countStyle.copy(color = Fonts.mutedColor()),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Actions appear only for a host or speaker, and never on the guest-count row.
        if (canManage && !isGuestRow) {
            // Only a participant whose type is exactly "listener" gets the invite label; any other
            // type gets just the options button.
            if (participant.type == "listener") {
                // A pending invite shows the pending text in the muted colour and cannot be
                // tapped. Otherwise the label is in the primary colour and a tap calls onInvite.
                val pending = LiveRoomHelper.isInvitePending(participant)
                Text(
                    text = stringResource(if (pending) R.string.invite_pending else R.string.invite_speaker_done),
                    style = AppTheme.typography.button.copy(
                        color = if (pending) Fonts.mutedColor() else AppTheme.colors.primary
                    ),
                    modifier = Modifier
                        .padding(horizontal = Dimens.spacingSmall)
                        .clickable(enabled = !pending) { onInvite() }
                )
            }
            // Shown on every non-guest row that a host or speaker sees, whatever the participant's
            // type.
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = null,
                tint = Fonts.textColor,
                modifier = Modifier.clickable { onOptionClick() }
            )
        }
    }
}
