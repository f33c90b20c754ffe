/*
 * Renders the self-profile screen in Compose and routes its taps and one-off effects. Gestures
 * become ProfileSelfEvent values through small callback classes. Those that need an account pass
 * through actionOrLogin, which swaps them for a Login event while logged out. View-model UiEvents
 * arrive on eventFlow and are turned into navigation by ProfileSelfUiEventHandler. Fragments
 * opened that way are placed by replaceHomeFragment into the homeContainer view that this screen
 * adds next to its Scaffold.
 */
package noice.app.modules.profile.self

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import unnamed.AppSnackbarHost
import unnamed.AppUtils
import unnamed.Dimens
import unnamed.LoginPrompt
import unnamed.ProfileHeader
import unnamed.ProfileHeaderShimmer
import unnamed.ProfileMenu
import unnamed.ProfileSelfUiState
import unnamed.ProfileTopBar
import unnamed.SubscriptionBanner
import unnamed.UpcomingRooms
import unnamed.isTrue
import unnamed.orFalse
import unnamed.orZero
import unnamed.orZeroLong

/**
 * Self profile entry Composable.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProfileSelfScreen(
    modifier: Modifier = Modifier,
    state: ProfileSelfUiState,
    fragmentManager: FragmentManager,
    onPaletteColor: (Color) -> Unit,
    onEvent: (ProfileSelfEvent) -> Unit,
    eventFlow: SharedFlow<ProfileSelfViewModel.UiEvent>
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // The safe cast leaves activity null when the unwrapped context is not a HomeActivity; the
    // handler then cannot show the login sheet.
    val activity = AppUtils.unwrapContextBase(context) as? HomeActivity

    // Remembered so the same host survives recomposition; the handler shows snackbars on it and
    // AppSnackbarHost displays them.
    val snackbarHostState = remember { SnackbarHostState() }
    // True only while refreshing and not loading. For example, refreshing=true with loading=true
    // gives false, so the spinner stays hidden while the header shimmer shows.
    val isLoggedOut = state.isRefreshing() && state.isLoading().not()
    // The pull gesture only emits PullToRefresh; whether the spinner shows is driven by the state
    // flags above, not by the gesture itself.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isLoggedOut,
        onRefresh = { onEvent(ProfileSelfEvent.PullToRefresh) }
    )

    // Keyed on Unit, so the effect is not restarted on recomposition and keeps the context,
    // activity and fragmentManager captured when it was first launched. collectLatest cancels a
    // still-running handler call, such as a snackbar wait, as soon as a newer event arrives.
    LaunchedEffect(Unit) {
        eventFlow.collectLatest { event ->
            ProfileSelfUiEventHandler(
                hostActivity = activity,
                context = context,
                fragmentManager = fragmentManager,
                snackbarHostState = snackbarHostState,
            ).handleUiEvent(event)
        }
    }

    // Container that fragments opened from this screen are placed into
    AndroidView(
        factory = HomeContainerFactory,
        modifier = Modifier.zIndex(1f)
    )

    // Transparent container and content colors leave the background to whatever is drawn beneath
    // the Scaffold.
    Scaffold(
        modifier = modifier,
        snackbarHost = {
            AppSnackbarHost(
                modifier = Modifier.padding(horizontal = Dimens.horizontalPadding),
                hostState = snackbarHostState
            )
        },
        containerColor = Color.Transparent,
        contentColor = Color.Transparent
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // pullRefresh comes before verticalScroll in the chain, so it receives the column's
            // nested-scroll deltas. Its enabled flag is isLoggedIn(), so logged-out users cannot
            // pull to refresh.
            Column(
                modifier = Modifier
                    .pullRefresh(pullRefreshState, state.isLoggedIn())
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (state.isTopBarVisible()) {
                    // These four actions take state and are built anew each composition rather
                    // than remembered. Each one therefore checks the login status of the state it
                    // was composed with; a remember keyed only on onEvent would keep an older
                    // state.
                    ProfileTopBar(
                        Modifier
                            .padding(horizontal = Dimens.horizontalPadding)
                            .wrapContentWidth()
                            .height(Dimens.topBarHeight)
                            .align(Alignment.End),
                        state.coinBalance(),
                        state.diamondBalance(),
                        CoinsTopUpLoginAction(onEvent, state),
                        CoinHistoryAction(onEvent, state),
                        DiamondAction(onEvent, state),
                        SettingsAction(onEvent, state)
                    )
                } else {
                    // Reserves the top bar's height so the content below does not shift when the
                    // bar is hidden.
                    Spacer(modifier = Modifier.height(Dimens.topBarHeight))
                }

                if (state.isLoggedIn()) {
                    // While logged in and loading, a shimmer takes the header's place with the
                    // same padding.
                    if (state.isLoading()) {
                        ProfileHeaderShimmer(
                            Modifier.padding(
                                horizontal = Dimens.horizontalPadding,
                                vertical = Dimens.verticalPadding
                            )
                        )
                    } else {
                        // Badge presence is reduced to a boolean. Each click object is remembered
                        // with onEvent as its key, so it keeps its identity across recompositions
                        // and is rebuilt only when a different onEvent is passed.
                        ProfileHeader(
                            Modifier.padding(
                                horizontal = Dimens.horizontalPadding,
                                vertical = Dimens.verticalPadding
                            ),
                            state.user(),
                            state.badge() != null,
                            remember(onEvent) { ProfileAvatarClick(onEvent) },
                            remember(onEvent) { EditProfileClick(onEvent) },
                            remember(onEvent) { FollowersCountClick(onEvent) },
                            remember(onEvent) { FollowingCountClick(onEvent) },
                            remember(onEvent) { CoinsInfoClick(onEvent) },
                            remember(onEvent) { ShareProfileClick(onEvent) },
                            onPaletteColor,
                            remember(onEvent) { ProfileFooterClick(onEvent) }
                        )
                    }
                } else {
                    // The logged-out branch shows a prompt whose action emits Login() with no
                    // feature key.
                    LoginPrompt(
                        Modifier.padding(horizontal = Dimens.horizontalPadding),
                        remember(onEvent) { LoginRequestAction(onEvent) },
                        onPaletteColor
                    )
                }

                // The safe call yields null when user() is null, and that nullable flag is passed
                // to isTrue() to decide whether the banner appears.
                if (state.user()?.isSubscribed.isTrue()) {
                    SubscriptionBanner(
                        Modifier.padding(
                            start = Dimens.horizontalPadding,
                            top = Dimens.bannerTopPadding,
                            end = Dimens.horizontalPadding
                        ),
                        remember(onEvent) { SubscriptionBannerClick(onEvent) }
                    )
                }

                // The whole section is omitted when liveRooms() is empty.
                if (!state.liveRooms().isEmpty()) {
                    UpcomingRooms(
                        Modifier.padding(top = Dimens.sectionTopPadding, bottom = Dimens.verticalPadding),
                        state.liveRooms(),
                        remember(onEvent) { RoomItemClickHandler(onEvent) },
                        remember(onEvent) { ReminderToggleHandler(onEvent) }
                    )
                }

                // Listening time follows the user, meta, aggregations and listeningTime chain, is
                // converted with toLong(), uses orZeroLong() for a null result, and is then
                // formatted for display.
                ProfileMenu(
                    Modifier.padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.horizontalPadding),
                    state.worksCount(),
                    state.user()?.isSubscribed.orFalse(),
                    AppUtils.formatListeningTime(
                        state.user()?.meta?.aggregations?.listeningTime?.toLong().orZeroLong()
                    ),
                    WorksAction(onEvent, state),
                    InAppSubscriptionsAction(onEvent, state),
                    ListeningMinutesAction(onEvent, state),
                    ShareAction(onEvent, state),
                    HelpAction(onEvent, state)
                )
            }

            // Uses the same condition as isLoggedOut and sits at the top center of the Box, drawn
            // over the scrolling Column.
            PullRefreshIndicator(
                refreshing = state.isRefreshing() && !state.isLoading(),
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * Runs action when logged in; otherwise it emits Login(featureKey) instead. For example,
 * SettingsAction tapped while logged out emits Login("Settings"), and SettingsEventEmitter never
 * runs.
 */
internal fun ProfileSelfUiState.actionOrLogin(
    onEvent: (ProfileSelfEvent) -> Unit,
    featureKey: String,
    action: () -> Unit
) {
    if (isLoggedIn()) {
        action()
    } else {
        onEvent(ProfileSelfEvent.Login(featureKey))
    }
}

/**
 * Replaces whatever is in the homeContainer view with fragment, optionally tagged. It requires
 * that container to be attached, which ProfileSelfScreen provides through HomeContainerFactory.
 */
internal fun replaceHomeFragment(
    fragmentManager: FragmentManager,
    fragment: Fragment?,
    backStackName: String? = null,
    tag: String? = null
) {
    // A null fragment makes the call do nothing.
    fragment?.let {
        val transaction = fragmentManager.beginTransaction().replace(R.id.homeContainer, it, tag)
        // Only a non-null backStackName makes the replacement reversible with Back; with null the
        // previous fragment is not kept on the back stack.
        backStackName?.let { name -> transaction.addToBackStack(name) }
        // commit() is asynchronous, and FragmentManager throws IllegalStateException if it is
        // called after the host has saved its state.
        transaction.commit()
    }
}
