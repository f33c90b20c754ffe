/*
 * Renders a user's profile page in Jetpack Compose from a StateFlow of UserProfileState.
 * ProfileScreen collects the state and wraps the page in a pull-to-refresh container. It shows
 * either an error view or a two-column grid. The grid's first full-width cell is the header built
 * by HeaderItem, followed by a loading row, an empty view or one ListItem tile per channel. A
 * refresh runs in order: a pull sets a local flag, an effect keyed on the swipe state calls
 * onPullRefresh, and the flag clears once the collected state reports loading has ended. No
 * composable here writes to userProfileState; all input leaves through the callbacks.
 */
package noice.app.modules.profile.fragment.userprofile

import android.text.TextUtils
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.flow.MutableStateFlow
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.user.User
import noice.app.modules.podcast.model.Channel
import noice.app.modules.live.model.LiveRoom
import unnamed.ChannelTypes
import unnamed.DefaultBackground
import unnamed.Dimens
import unnamed.MediaHeaderImage
import unnamed.ShowError
import unnamed.TopBarBackground
import unnamed.UpcomingRoomsRow
import unnamed.isTrue

/**
 * Entry composable for the page. It reads userProfileState and passes every click back to the
 * caller. Its only local state is the refresh flag and the palette color and brush that HeaderItem
 * can update.
 */
@Composable
fun ProfileScreen(
    modifier: Modifier = Modifier,
    onBackPressed: () -> Unit,
    onItemClick: (Channel) -> Unit,
    onFollowClick: () -> Unit,
    onKaryaClick: () -> Unit,
    onPullRefresh: () -> Unit,
    onLiveClick: () -> Unit,
    reloadOnError: () -> Unit,
    onRoomClick: (LiveRoom) -> Unit,
    onToggleReminderClick: (LiveRoom) -> Unit,
    onVipBadgeClick: () -> Unit,
    onBadgeClick: () -> Unit,
    userProfileState: MutableStateFlow<UserProfileViewModel.UserProfileState>
) {

    // Each new emission of the flow recomposes this function, and every branch below reads from
    // this snapshot.
    val state by userProfileState.collectAsState()

    // Seeded from state.isLoading only on first composition, because remember has no key. After
    // that, only the pull callback and the reset under the app bar change it.
    var isRefreshing by remember { mutableStateOf(state.isLoading) }

    // Kept across recompositions so the grid's scroll position does not reset when the state
    // updates.
    val gridState = rememberLazyGridState()

    // Accompanist writes the isRefreshing argument into this state on every recomposition, so the
    // indicator always mirrors the local flag.
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing)

    // Starts at DefaultBackground and is replaced only when the header reports a non-null color.
    var paletteColor by remember { mutableStateOf(DefaultBackground) }

    // Built once from the initial palette color and rebuilt together with paletteColor in the
    // header callback, so the two stay in step.
    var gradientBrush by remember { mutableStateOf(createGradientBrush(paletteColor)) }

    // Restarts whenever the refresh flag flips, but calls onPullRefresh only on the change to
    // true, so each pull triggers one reload. If the screen first appears while state.isLoading is
    // true, the seeded flag is already true and this fires onPullRefresh straight away.
    LaunchedEffect(swipeRefreshState.isRefreshing) {
        if (swipeRefreshState.isRefreshing) onPullRefresh()
    }

    // onRefresh only sets the local flag. The reload itself is started by the effect above, which
    // keeps one path for calling onPullRefresh.
    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = { isRefreshing = true },
        modifier = modifier
    ) {
        // Gets the caller's modifier again, as SwipeRefresh and the grid also do, so whatever that
        // modifier carries is applied at each of these levels.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Empty title; the only action is the back arrow, which calls onBackPressed directly.
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBackPressed) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = TopBarBackground,
                contentColor = Color.White
            )

            // Clears the pull indicator once loading ends, whether the error or the grid shows.
            if (!state.isLoading) isRefreshing = false
            // The error branch replaces the whole grid, header included. A new MutableStateFlow is
            // wrapped around the current errorState on every recomposition of this branch.
            if (state.isError) {
                ShowError(MutableStateFlow(state.errorState), reloadOnError, state.errorMessage)
            } else {
                // Two fixed columns. The bottom content padding adds space after the last row, so
                // it can scroll past Dimens.listBottomPadding.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = modifier
                        .fillMaxSize()
                        .padding(start = 16.dp, end = 16.dp),
                    state = gridState,
                    contentPadding = PaddingValues(bottom = Dimens.listBottomPadding)
                ) {
                    // maxLineSpan makes the header fill both columns, so it sits as one full-width
                    // row above the tiles.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        // The channel list is passed only so the header can decide whether to show
                        // the arrow next to the "Karya" heading.
                        HeaderItem(
                            user = state.user,
                            onFollowClick = onFollowClick,
                            onLiveClick = onLiveClick,
                            onKaryaClick = onKaryaClick,
                            onRoomClick = onRoomClick,
                            onToggleReminderClick = onToggleReminderClick,
                            list = state.channels,
                            upcomingRooms = state.upcomingRooms,
                            onPaletteColor = { color ->
                                color?.let {
                                    // A null color from the header is ignored, so the last
                                    // non-null color (or DefaultBackground) remains.
                                    paletteColor = it
                                    gradientBrush = createGradientBrush(it)
                                }
                            },
                            onVipBadgeClick = onVipBadgeClick,
                            onBadgeClick = onBadgeClick
                        )
                    }

                    // Exactly one of three bodies follows the header. Loading is checked first, so
                    // channels already in state stay hidden while isLoading is true.
                    if (state.isLoading) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            ShowLoading()
                        }
                    } else if (state.channels.isEmpty()) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            // Passing false keeps the add button hidden, so users see only the
                            // image and the two texts.
                            ShowEmptyView(visible = false, onKaryaClick = onKaryaClick)
                        }
                    } else {
                        // One cell per channel, filled two per row. For example, 5 channels give 3
                        // rows, and the last row holds a single tile in the left column.
                        items(state.channels) { channel ->
                            ListItem(channel = channel, onItemClick = onItemClick)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Full-width row holding a spinner centered in a box whose height comes from the dp70 dimension
 * resource. The 40dp top gap separates it from the header.
 */
@Composable
fun ShowLoading() {
    Row(
        modifier = Modifier
            .padding(start = Dimens.screenPadding, top = 40.dp, end = Dimens.screenPadding)
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.dp70))
                .padding(16.dp)
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Color.Yellow
            )
        }
    }
}


/**
 * Placeholder shown when there are no channels. `visible` controls only the add button at the
 * bottom; the image and both texts always show.
 */
@Composable
fun ShowEmptyView(visible: Boolean, onKaryaClick: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .fillMaxHeight()
            .clickable { },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Drawn at its own intrinsic size because both wrap modifiers are used.
        Image(
            painter = painterResource(R.drawable.ic_no_karya),  // Load the drawable
            contentDescription = "Sample Image",
            modifier = Modifier
                .padding(top = 16.dp)
                .wrapContentHeight()
                .wrapContentWidth()
        )
        // Heading text taken from a string resource and centered.
        Text(
            text = stringResource(R.string.creation_empty),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(
                color = Color(0xFFFFFFFF),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.readex_pro)),
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.4.sp
            )
        )

        // Explanation text, using Dimens.screenPadding on the sides and bottom and 8dp above.
        Text(
            text = stringResource(R.string.creation_empty_text_for_user),
            modifier = Modifier.padding(
                start = Dimens.screenPadding,
                top = 8.dp,
                end = Dimens.screenPadding,
                bottom = Dimens.screenPadding
            ),
            style = TextStyle(
                color = Color(0xFFA3A3A3),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.readex_pro)),
                letterSpacing = 0.25.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.4.sp
            )
        )


        // Button row, 52dp tall. The background is applied before the padding, so the rounded fill
        // covers the full row while the padding only insets the label.
        if (visible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(Color(0xFFFAD810), RoundedCornerShape(14.dp))
                    .padding(start = 24.dp, top = 15.dp, end = 24.dp, bottom = 15.dp)
                    .clickable { onKaryaClick() },
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Label is a literal string rather than a string resource.
                Text(
                    text = "Tambah Karya",
                    style = TextStyle(
                        color = Color(0xFF000000),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.readex_pro)),
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                )
            }
        }
    }

}

/**
 * One grid tile: cover, title and creator names in a column. A tap anywhere inside the 8dp outer
 * padding calls onItemClick with this channel.
 */
@Composable
fun ListItem(channel: Channel, onItemClick: (Channel) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(8.dp)
            .clickable { onItemClick(channel) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ChannelTypes.hasBlurredCover picks between a blurred backdrop with an inset cover and a
        // plain square cover.
        if (ChannelTypes.hasBlurredCover(channel.type)) {
            // Blurred, enlarged cover behind the inset cover
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Backdrop: the size300 URL, or an empty string when imageMeta is null, is drawn
                // as a square, scaled up 20% and clipped to the layer, blurred by 8dp and drawn at
                // 80% opacity behind the foreground cover.
                Image(
                    painter = rememberAsyncImagePainter(channel.imageMeta?.size300 ?: ""),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .graphicsLayer(scaleX = 1.2f, scaleY = 1.2f, alpha = 0.8f, clip = true)
                        .blur(8.dp),
                    contentScale = ContentScale.FillBounds
                )

                // Foreground cover: the same URL is requested with a User-Agent header, inset 30dp
                // sideways and 12dp vertically. ContentScale.Fit shows the whole image without
                // cropping. Placeholder and error both use ic_thumb_square.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(channel.imageMeta?.size300 ?: "")
                        .addHeader("User-Agent", "Mozilla/5.0")
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .animateContentSize()
                        .padding(start = 30.dp, top = 12.dp, end = 30.dp, bottom = 12.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    placeholder = painterResource(R.drawable.ic_thumb_square),
                    error = painterResource(R.drawable.ic_thumb_square),
                    onSuccess = { },
                    onError = { },
                    contentScale = ContentScale.Fit
                )
            }
        } else {
            // Plain cover: a full-width square with 8dp inset, cropped to fill. It uses the same
            // request, header and fallback drawable as the blurred style.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(channel.imageMeta?.size300 ?: "")
                    .addHeader("User-Agent", "Mozilla/5.0")
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .animateContentSize()
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp)),
                placeholder = painterResource(R.drawable.ic_thumb_square),
                error = painterResource(R.drawable.ic_thumb_square),
                onSuccess = { },
                onError = { },
                contentScale = ContentScale.Crop
            )
        }
        // Title is pulled to the start edge despite the column's centered alignment. A null title
        // shows as empty.
        Text(
            text = channel.title ?: "",
            modifier = Modifier
                .padding(start = 16.dp, top = 5.dp)
                .align(Alignment.Start),
            style = TextStyle(
                color = Color(0xFFFAFAFA),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily(Font(R.font.readex_pro)),
                letterSpacing = 0.5.sp,
                lineHeight = 15.sp
            )
        )

        // Creator display names joined with ", ". For example, two users named A and B give "A,
        // B". A null users list yields an empty string. Longer text stops at two lines with an
        // ellipsis. This font loads with the Blocking strategy, unlike the other texts here.
        Text(
            text = TextUtils.join(", ", channel.users?.map { it.displayName } ?: emptyList<String?>()),
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.Start),
            color = Color(0xB2FFFFFF),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.readex_pro, loadingStrategy = FontLoadingStrategy.Blocking)),
            letterSpacing = 0.5.sp,
            textAlign = TextAlign.Start,
            lineHeight = 15.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

/**
 * Header block. `enabled` defaults to false and is only forwarded to MediaHeaderImage. Follow,
 * badge, room and arrow taps go out through the callbacks, and the avatar's color is sent to
 * onPaletteColor.
 */
@Composable
fun HeaderItem(
    enabled: Boolean = false,
    user: User?,
    onFollowClick: () -> Unit,
    onLiveClick: () -> Unit,
    onKaryaClick: () -> Unit,
    onRoomClick: (LiveRoom) -> Unit,
    onToggleReminderClick: (LiveRoom) -> Unit,
    list: List<Channel>,
    upcomingRooms: ArrayList<LiveRoom>,
    onPaletteColor: (Color?) -> Unit,
    onVipBadgeClick: () -> Unit,
    onBadgeClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // Children are chained top to bottom: avatar, name column, bio, stats, follow button,
        // rooms and heading.
        ConstraintLayout(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 12.dp)
        ) {
            // Only the avatar is linked to both parent edges, which centers it. The other children
            // are linked by their top edge only, so they are placed at the start edge.
            val (profileImage, spacer, nameColumn, bioText, statsLayout, followButton, contentColumn) = createRefs()

            // Prefers the local photo URI as a string, then the remote photo, then an empty
            // string, which is also used when user is null.
            val photoUrl = user?.localPhotoUri?.toString() ?: user?.photo.orEmpty()

            // Avatar at Dimens.profileImageSize square. Any color it reports reaches
            // onPaletteColor and, through it, the palette state in ProfileScreen.
            MediaHeaderImage(
                modifier = Modifier
                    .height(Dimens.profileImageSize)
                    .width(Dimens.profileImageSize)
                    .constrainAs(profileImage) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                photo = photoUrl,
                enabled = enabled,
                onPaletteColor = onPaletteColor,
                onFollowClick = onLiveClick
            )

            Column(
                modifier = Modifier.constrainAs(nameColumn) {
                    // Placed directly under the avatar.
                    top.linkTo(profileImage.bottom)
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.padding(top = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Handle with an "@" prefix. A null user or userName still shows the bare "@".
                    Text(
                        text = "@${user?.userName ?: ""}",
                        style = TextStyle(
                            color = Color(0xFFFAFAFA),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily(Font(R.font.readex_pro)),
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                    )

                    // Shown only when isVerified is exactly true, so null counts as not verified.
                    // Color.Unspecified keeps the drawable's own colors.
                    if (user?.isVerified == true) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_verified_tag),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            tint = Color.Unspecified
                        )
                    }

                    // Creator badge only when the creator profile's isActive passes isTrue().
                    // nPlusBadge set to true picks the N-plus icon; false or null picks the other
                    // creator badge.
                    if (user?.creatorProfile?.isActive.isTrue()) {
                        val badge =
                            if (user?.creatorProfile?.nPlusBadge == true) {
                                ImageVector.vectorResource(R.drawable.ic_n_plus_badge)
                            } else {
                                ImageVector.vectorResource(R.drawable.ic_noicemaker_badge)
                            }

                        // clickable comes before padding, so the 4dp start gap also responds to
                        // taps on the badge.
                        Icon(
                            imageVector = badge,
                            contentDescription = "Icon",
                            modifier = Modifier
                                .clickable { onBadgeClick() }
                                .padding(start = 4.dp)
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            tint = Color.Unspecified
                        )
                    }

                    // VIP badge only when isSubscribed is exactly true. Tapping it calls
                    // onVipBadgeClick.
                    if (user?.isSubscribed == true) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.vip_badge),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .clickable { onVipBadgeClick() }
                                .padding(start = 4.dp)
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            tint = Color.Unspecified
                        )
                    }
                }

                // Display name under the handle row, empty when null.
                Text(
                    text = user?.displayName ?: "",
                    style = TextStyle(
                        color = Color(0xFFFAFAFA),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(Font(R.font.readex_pro)),
                        letterSpacing = 0.25.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.4.sp
                    )
                )
            }

            // Bio under the name column, empty when null.
            Text(
                text = user?.bio ?: "",
                modifier = Modifier.constrainAs(bioText) {
                    top.linkTo(nameColumn.bottom)
                },
                style = TextStyle(
                    color = Color(0xFFADADAD),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.readex_pro)),
                    letterSpacing = 0.25.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.4.sp
                )
            )

            // Nested layout for the two counters, linked under the bio with 8dp above and below.
            ConstraintLayout(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(top = 8.dp, bottom = 8.dp)
                    .constrainAs(statsLayout) {
                        top.linkTo(bioText.bottom)
                    }
            ) {
                val (followersText, followingText) = createRefs()

                // Follower count, shown as 0 when any link from user down to followers is null.
                Text(
                    text = (user?.meta?.aggregations?.followers ?: 0).toString(),
                    modifier = Modifier.constrainAs(followersText) {
                        start.linkTo(parent.start)
                    }
                )

                Text(
                    text = (user?.meta?.aggregations?.followees ?: 0).toString(),
                    modifier = Modifier.constrainAs(followingText) {
                        // Followee count starts 16dp after the follower count's end.
                        start.linkTo(followersText.end, 16.dp)
                    }
                )
            }

            // First user action whose code matches UserAction.FOLLOW. It is null when the user,
            // meta or list is missing, or when no entry matches.
            val action = user?.meta?.userActions.orEmpty().find { it.action == UserAction.FOLLOW.action }
            // Counts as following only when actionValue is exactly 1.0. For example, 0.0 or a null
            // value both give false.
            val isFollowing = action?.actionValue == 1.0

            // Following gets an outlined 2dp border with no fill; not following gets a solid
            // rounded fill. Both are 40dp tall and full width.
            val followModifier =
                if (isFollowing) {
                    Modifier
                        .border(2.dp, Color(0xFF463D0A), RoundedCornerShape(24.dp))
                        .fillMaxWidth()
                        .height(40.dp)
                } else {
                    Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .background(Color(0xFFFAD810), RoundedCornerShape(24.dp))
                }
            // Text color switches with the style, so the label contrasts with the outline or the
            // fill.
            val followTextColor = if (isFollowing) Color(0xFFFAD810) else Color(0xFF000000)

            // clickable is applied last, after sizing, so the whole 40dp pill calls onFollowClick.
            Row(
                modifier = followModifier
                    .constrainAs(followButton) {
                        top.linkTo(statsLayout.bottom)
                    }
                    .clickable(onClick = onFollowClick),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only a matched action with value 1.0 shows "following". No action and any other
                // value both show "follow".
                val buttonText =
                    when {
                        action == null -> stringResource(id = R.string.follow)
                        isFollowing -> stringResource(R.string.following)
                        else -> stringResource(R.string.follow)
                    }

                // Icon choice uses the same three cases as the label, so they always change
                // together.
                val followIcon =
                    when {
                        action == null -> ImageVector.vectorResource(R.drawable.ic_profile_black)
                        isFollowing -> ImageVector.vectorResource(R.drawable.ic_following_yellow)
                        else -> ImageVector.vectorResource(R.drawable.ic_profile_black)
                    }

                Icon(
                    imageVector = followIcon,
                    contentDescription = "Icon",
                    modifier = Modifier.padding(end = 4.dp),
                    tint = Color.Unspecified
                )

                Text(
                    text = buttonText,
                    modifier = Modifier.wrapContentHeight(),
                    style = TextStyle(
                        color = followTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily(Font(R.font.readex_pro)),
                        letterSpacing = 0.1.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 17.5.sp
                    )
                )
            }

            // Content under the follow button: the optional rooms row, then the "Karya" heading.
            Column(
                modifier = Modifier.constrainAs(contentColumn) {
                    top.linkTo(followButton.bottom)
                }
            ) {
                // The rooms row is left out entirely when there are no upcoming rooms, so the
                // heading moves up.
                if (upcomingRooms.isNotEmpty()) {
                    UpcomingRoomsRow(
                        modifier = Modifier.padding(
                            top = Dimens.roomsTopPadding,
                            bottom = Dimens.roomsBottomPadding
                        ),
                        rooms = upcomingRooms,
                        onRoomClick = { onRoomClick(it) },
                        onToggleReminderClick = { onToggleReminderClick(it) }
                    )
                }

                // Heading box with a 24dp gap above. The Box lets the arrow align to the end edge
                // while the title stays at the start.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)
                ) {
                    Text(
                        text = "Karya",
                        style = TextStyle(
                            color = Color(0xFFEBEBEB),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily(Font(R.font.readex_pro)),
                            lineHeight = 20.sp
                        )
                    )

                    // The arrow appears only when there are channels; its tap calls onKaryaClick.
                    // With an empty list the grid shows the empty view, and no arrow is drawn.
                    if (list.isNotEmpty()) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_right),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .width(20.dp)
                                .height(20.dp)
                                .clickable { onKaryaClick() }
                                .align(Alignment.CenterEnd),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}

/**
 * Five evenly spaced stops at 0, 0.25, 0.5, 0.75 and 1. The given color blends into
 * DefaultBackground over the first quarter of the height, and the rest is plain background. For
 * example, on a 400px area the blend ends at 100px.
 */
private fun createGradientBrush(color: Color): Brush =
    Brush.verticalGradient(
        listOf(color, DefaultBackground, DefaultBackground, DefaultBackground, DefaultBackground)
    )
