/*
 * Stateless composables for the signed-in user's own profile: the wallet bar, a loading
 * placeholder, the header or the logged-out prompt, the subscriber banner, upcoming rooms, the
 * menu and the snackbar host. Each takes plain values and callbacks and hands every tap back to
 * the caller. The only state kept here is the top bar's remembered scroll position and the login
 * prompt's one-time effect. The page colour reaches the caller by one of two paths: from the photo
 * through MediaHeaderImage and ProfileHeader, or as DefaultBackground from LoginPrompt. The
 * private TopBarChip, CountColumn and MenuRow give the shapes that repeat.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.live.model.LiveRoom

// The parts of the signed-in user's own profile screen (ProfileSelfScreen).

/** The screen's snackbar host. */
@Composable
fun AppSnackbarHost(modifier: Modifier = Modifier, hostState: SnackbarHostState) {
    // Without a content lambda, the Material3 host draws its default snackbar.
    SnackbarHost(hostState = hostState, modifier = modifier)
}

/** The screen's snackbar host, its snackbars drawn in [containerColor]. */
@Composable
fun AppSnackbarHost(modifier: Modifier = Modifier, hostState: SnackbarHostState, containerColor: Color) {
    // The content lambda replaces the default snackbar, and only the container colour is
    // overridden. Snackbar is written with its full name because it is not imported.
    SnackbarHost(hostState = hostState, modifier = modifier) { data ->
        androidx.compose.material3.Snackbar(snackbarData = data, containerColor = containerColor)
    }
}

/**
 * The wallet bar above the header: coin balance (tap: coin history) with a top-up button, diamond
 * balance (tap: diamonds) and the settings entry.
 */
@Composable
fun ProfileTopBar(
    modifier: Modifier = Modifier,
    coins: Int,
    diamonds: Int,
    onTopUpClick: () -> Unit,
    onCoinHistoryClick: () -> Unit,
    onDiamondClick: () -> Unit,
    onSettingsClick: () -> Unit
) {
    // Each chip keeps its words on one line; a row wider than the screen scrolls.
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)
    ) {
        // The label is the resource text, a space, then the count as Utils.formatCount renders it.
        // A tap on this chip opens the coin history; top-up has a chip of its own below.
        TopBarChip("${stringResource(R.string.profile_self_coins)} ${Utils.formatCount(coins)}", onCoinHistoryClick)
        TopBarChip(stringResource(R.string.profile_self_top_up), onTopUpClick)
        // The diamond chip works like the coin chip, with its own count and its own callback.
        TopBarChip("${stringResource(R.string.profile_self_diamonds)} ${Utils.formatCount(diamonds)}", onDiamondClick)
        // settings: an icon button, as the profile page's own settings button (ic_settings)
        Image(
            painter = painterResource(R.drawable.ic_settings),
            contentDescription = stringResource(R.string.profile_self_settings),
            modifier = Modifier
                .clip(CircleShape)
                .clickable { onSettingsClick() }
                .padding(4.dp)
                .size(24.dp)
        )
    }
}

/**
 * The modifier order matters. The clip comes first, so the fill and the press ripple both follow
 * the rounded shape. The padding comes after clickable, so the padded area is part of the touch
 * target.
 */
@Composable
private fun TopBarChip(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        color = Color.White,
        fontFamily = AppFontFamily,
        fontSize = 12.sp,
        maxLines = 1,
        softWrap = false,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0x33FFFFFF))
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 6.dp)
    )
}

/** Grey blocks in the header's shape while the profile loads. */
@Composable
fun ProfileHeaderShimmer(modifier: Modifier = Modifier) {
    // Every block shares this one colour, the same literal the top bar chips use.
    val block = Color(0x33FFFFFF)
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The circle is 88dp, the same size ProfileHeader gives the photo, so replacing this
        // placeholder with the header keeps the photo spot the same size.
        Box(Modifier.size(88.dp).clip(CircleShape).background(block))
        Spacer(Modifier.height(Dimens.verticalPadding))
        Box(Modifier.width(160.dp).height(18.dp).clip(RoundedCornerShape(4.dp)).background(block))
        Spacer(Modifier.height(Dimens.spacingSmall))
        Box(Modifier.width(100.dp).height(14.dp).clip(RoundedCornerShape(4.dp)).background(block))
        Spacer(Modifier.height(Dimens.verticalPadding))
        // The corner radius of 18dp is half the 36dp height, which gives a pill that stands in for
        // the button row.
        Box(Modifier.fillMaxWidth().height(36.dp).clip(RoundedCornerShape(18.dp)).background(block))
    }
}

/**
 * The signed-in user's header: photo (its dominant colour goes to [onPaletteColor]), names, bio,
 * follower/followee counts and the profile buttons. The callbacks come in ProfileSelfScreen's
 * order: photo, edit, followers, followees, badge, share, then the footer link under the buttons.
 */
@Composable
fun ProfileHeader(
    modifier: Modifier = Modifier,
    user: User?,
    hasBadge: Boolean,
    onAvatarClick: () -> Unit,
    onEditClick: () -> Unit,
    onFollowersClick: () -> Unit,
    onFolloweesClick: () -> Unit,
    onBadgeClick: () -> Unit,
    onShareClick: () -> Unit,
    onPaletteColor: (Color) -> Unit,
    onFooterClick: () -> Unit
) {
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Here enabled is fixed at true, so the ring is always drawn and a tap on the photo always
        // calls onAvatarClick. The adapter drops the null that MediaHeaderImage reports when the
        // photo has no dominant colour, so onPaletteColor is only called with a real colour.
        MediaHeaderImage(
            modifier = Modifier.size(88.dp),
            photo = user?.photo.orEmpty(),
            enabled = true,
            onPaletteColor = { color -> color?.let(onPaletteColor) },
            onFollowClick = onAvatarClick
        )
        Spacer(Modifier.height(Dimens.verticalPadding))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = user?.displayName.orEmpty(),
                color = Color.White,
                fontFamily = AppFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp
            )
            // The spacer sits inside the check, so without a badge no gap is left after the
            // display name.
            if (hasBadge) {
                Spacer(Modifier.width(Dimens.PaddingMin))
                Box(
                    Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(Fonts.themeColor)
                        .clickable { onBadgeClick() }
                )
            }
        }
        // A null user or user name still shows the "@" on its own.
        Text(text = "@" + user?.userName.orEmpty(), color = Color.Gray, fontFamily = AppFontFamily, fontSize = 13.sp)
        // A null, empty or blank bio skips both the spacer and the text, so no empty gap appears.
        user?.bio?.takeIf { it.isNotBlank() }?.let {
            Spacer(Modifier.height(Dimens.spacingSmall))
            Text(text = it, color = Color.White, fontFamily = AppFontFamily, fontSize = 13.sp, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(Dimens.verticalPadding))
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spacingLarge)) {
            // Missing meta or aggregations come through as null; CountColumn shows them as zero.
            CountColumn(user?.meta?.aggregations?.followers, stringResource(R.string.profile_self_followers), onFollowersClick)
            CountColumn(user?.meta?.aggregations?.followees, stringResource(R.string.profile_self_following), onFolloweesClick)
        }
        Spacer(Modifier.height(Dimens.verticalPadding))
        // Each button takes weight(1f), so the two split the row's width equally whatever their
        // label lengths.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Dimens.spacingSmall)) {
            // narrow side padding, so each label stands on one line in half a narrow screen
            val padding = PaddingValues(horizontal = Dimens.spacingSmall, vertical = Dimens.spacingSmall)
            OutlinedButton(onClick = onEditClick, modifier = Modifier.weight(1f), contentPadding = padding) {
                Text(stringResource(R.string.profile_self_edit), color = Color.White, fontFamily = AppFontFamily)
            }
            OutlinedButton(onClick = onShareClick, modifier = Modifier.weight(1f), contentPadding = padding) {
                Text(stringResource(R.string.profile_self_share), color = Color.White, fontFamily = AppFontFamily)
            }
        }
        // The footer link sits under the buttons and is centred by the column's horizontal
        // alignment.
        Text(
            text = stringResource(R.string.subscription_package),
            color = Fonts.themeColor,
            fontFamily = AppFontFamily,
            fontSize = 12.sp,
            modifier = Modifier
                .padding(top = Dimens.spacingSmall)
                .clickable { onFooterClick() }
        )
    }
}

/**
 * The clickable is on the whole column, so both the number and its label open the list.
 */
@Composable
private fun CountColumn(count: Int?, label: String, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable { onClick() }) {
        // A null count is shown as 0 and then passed through Utils.formatCompactCount.
        Text(text = Utils.formatCompactCount(count ?: 0), color = Color.White, fontFamily = AppFontFamily, fontWeight = FontWeight.Bold)
        Text(text = label, color = Color.Gray, fontFamily = AppFontFamily, fontSize = 12.sp)
    }
}

/**
 * Shown instead of the header while logged out: a line and the login button. There is no photo to
 * take a colour from, so the screen's plain background colour goes to [onPaletteColor].
 */
@Composable
fun LoginPrompt(modifier: Modifier = Modifier, onLoginClick: () -> Unit, onPaletteColor: (Color) -> Unit) {
    // LaunchedEffect(Unit) runs when the prompt enters composition, not on every recomposition. It
    // runs again if the prompt leaves and comes back, for example after a logout following a
    // login.
    LaunchedEffect(Unit) { onPaletteColor(DefaultBackground) }
    Column(modifier = modifier.fillMaxWidth().padding(vertical = Dimens.sectionSpacing), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.profile_self_login_title),
            color = Color.White,
            fontFamily = AppFontFamily,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(Dimens.verticalPadding))
        // The button uses the same theme colour as the badge and banner, with black text.
        Button(onClick = onLoginClick, colors = ButtonDefaults.buttonColors(containerColor = Fonts.themeColor)) {
            Text(stringResource(R.string.profile_self_login_button), color = Color.Black, fontFamily = AppFontFamily)
        }
    }
}

/** The subscriber's banner; a tap opens what the screen hands in. */
@Composable
fun SubscriptionBanner(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier is applied first. The clip, background and click handling come after
    // it, and the padding is inside the clickable area.
    Text(
        text = stringResource(R.string.profile_self_banner),
        color = Color.Black,
        fontFamily = AppFontFamily,
        fontSize = 13.sp,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Fonts.themeColor)
            .clickable { onClick() }
            .padding(Dimens.verticalPadding)
    )
}

/** The user's upcoming live rooms under a title, as the other profile's row shows them. */
@Composable
fun UpcomingRooms(
    modifier: Modifier = Modifier,
    rooms: List<LiveRoom>,
    onRoomClick: (LiveRoom) -> Unit,
    onToggleReminderClick: (LiveRoom) -> Unit
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.profile_self_upcoming_rooms),
            color = Color.White,
            fontFamily = AppFontFamily,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.spacingSmall)
        )
        // The row is given no modifier and keeps its own 16dp side content padding, while the
        // title above uses Dimens.horizontalPadding.
        UpcomingRoomsRow(rooms = rooms, onRoomClick = onRoomClick, onToggleReminderClick = onToggleReminderClick)
    }
}

/**
 * The profile menu: works (with the channel count), my subscriptions (with a mark for
 * subscribers), listening time, share and help.
 */
@Composable
fun ProfileMenu(
    modifier: Modifier = Modifier,
    worksCount: Int,
    isSubscribed: Boolean,
    listeningTime: String,
    onWorksClick: () -> Unit,
    onInAppSubscriptionsClick: () -> Unit,
    onListeningMinutesClick: () -> Unit,
    onShareClick: () -> Unit,
    onHelpClick: () -> Unit
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // The count is shown as a raw number, unlike the top bar balances, which go through
        // Utils.formatCount.
        MenuRow(stringResource(R.string.profile_self_works), worksCount.toString(), onWorksClick)
        // When the user is not subscribed the value is an empty string, so the right side of the
        // row stays blank.
        MenuRow(stringResource(R.string.profile_self_in_app_subscriptions), if (isSubscribed) stringResource(R.string.subscribed) else "", onInAppSubscriptionsClick)
        MenuRow(stringResource(R.string.profile_self_listening_minutes), listeningTime, onListeningMinutesClick)
        // Share and help have no value to show, so they pass an empty string.
        MenuRow(stringResource(R.string.profile_self_share), "", onShareClick)
        MenuRow(stringResource(R.string.profile_self_help), "", onHelpClick)
    }
}

/**
 * MenuRow emits two nodes, the row and then a divider, so it must be called inside a Column for
 * them to stack. The divider follows every row, the last one included.
 */
@Composable
private fun MenuRow(title: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = Dimens.verticalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title's weight(1f) takes the leftover width, which pushes the value to the right
        // edge.
        Text(text = title, color = Color.White, fontFamily = AppFontFamily, modifier = Modifier.weight(1f))
        Text(text = value, color = Color.Gray, fontFamily = AppFontFamily, fontSize = 13.sp)
    }
    HorizontalDivider(color = Color(0x22FFFFFF))
}
