/*
 * Turns one-shot UiEvents from ProfileSelfViewModel into side effects for the self-profile screen.
 * handleUiEvent dispatches on the event type to one private method per case. Those methods post
 * OpenIndexEvent values on the default EventBus, start activities, swap fragments into
 * homeContainer through replaceHomeFragment, show dialogs or the host's login sheet, or show a
 * snackbar. ProfileSelfScreen builds a new handler for each collected event, so it holds no state
 * beyond its constructor arguments. Only the snackbar path suspends.
 */
package noice.app.modules.profile.self

import android.content.Context
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.fragment.app.FragmentManager
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.onboarding.activity.EditProfileActivity
import noice.app.modules.profile.fragment.ProfileSettingsFragment
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import unnamed.Analytics
import unnamed.BadgeDialog
import unnamed.ListeningMinutesFragment
import unnamed.Navigator
import unnamed.showDialogIfNotAdded

/**
 * hostActivity is null when the screen's context did not resolve to a HomeActivity; in that case
 * only the login-sheet path is affected.
 */
internal class ProfileSelfUiEventHandler(
    private val hostActivity: HomeActivity?,
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val snackbarHostState: SnackbarHostState,
) {
    /**
     * Suspends only in the ShowSnackBar branch. Because the caller collects with collectLatest, a
     * newer event cancels that wait.
     */
    suspend fun handleUiEvent(event: ProfileSelfViewModel.UiEvent) {
        when (event) {
            is ProfileSelfViewModel.UiEvent.NavigateWork -> {
                onNavigateWork(event)
            }

            is ProfileSelfViewModel.UiEvent.NavigateFollowers -> {
                onNavigateFollowers(event)
            }

            is ProfileSelfViewModel.UiEvent.NavigateFollowing -> {
                onNavigateFollowing(event)
            }

            is ProfileSelfViewModel.UiEvent.NavigateEditProfile -> {
                onNavigateEditProfile()
            }

            ProfileSelfViewModel.UiEvent.NavigateCoinsTopUp -> {
                onNavigateCoinsTopUp()
            }

            ProfileSelfViewModel.UiEvent.NavigateHome -> {
                onNavigateHome()
            }

            ProfileSelfViewModel.UiEvent.NavigateInAppSubscriptions -> {
                onNavigateInAppSubscriptions()
            }

            ProfileSelfViewModel.UiEvent.NavigateListeningMinutes -> {
                onNavigateListeningMinutes()
            }

            ProfileSelfViewModel.UiEvent.NavigateSubscribe -> {
                // Nothing to do for this event on this screen
            }

            ProfileSelfViewModel.UiEvent.NavigateSubscriptions -> {
                onNavigateSubscriptions()
            }

            ProfileSelfViewModel.UiEvent.NavigateCoinHistory -> {
                onCoinHistory()
            }

            ProfileSelfViewModel.UiEvent.NavigateDiamond -> {
                onDiamond()
            }

            is ProfileSelfViewModel.UiEvent.NavigateShare -> {
                onNavigateShare(event)
            }

            is ProfileSelfViewModel.UiEvent.NavigateRoomDetails -> {
                onNavigateRoomDetails(event)
            }

            is ProfileSelfViewModel.UiEvent.NavigateSettings -> {
                onNavigateSettings(event)
            }

            is ProfileSelfViewModel.UiEvent.ShowBadgeDialog -> {
                onShowBadgeDialog(event)
            }

            ProfileSelfViewModel.UiEvent.ShowCoinsInfo -> {
                onShowCoinsInfo()
            }

            is ProfileSelfViewModel.UiEvent.ShowLoginSheet -> {
                onShowLoginSheet(event)
            }

            is ProfileSelfViewModel.UiEvent.ShowSnackBar -> {
                onShowSnackBar(event)
            }

            // NavigateHelp is served by onNavigateUserBan, which opens the configured userBanUrl.
            ProfileSelfViewModel.UiEvent.NavigateHelp -> {
                onNavigateUserBan()
            }
        }
    }

    private fun onNavigateWork(event: ProfileSelfViewModel.UiEvent.NavigateWork) {
        // The Triple carries the user, the channels and true in that order for the OPEN_KARYA receiver.
        val trigger = Triple(event.user, event.channels, true)
        // The screen change happens in whichever EventBus subscriber handles OPEN_KARYA, not here.
        // extraData from the event is forwarded unchanged.
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_KARYA",
                trigger,
                "Profile_Page",
                extraData = event.extraData
            )
        )
    }

    /**
     * Posts OPEN_FOLLOWER with the event's userId as payload, again tagged "Profile_Page".
     */
    private fun onNavigateFollowers(event: ProfileSelfViewModel.UiEvent.NavigateFollowers) {
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_FOLLOWER",
                event.userId,
                "Profile_Page"
            )
        )
    }

    /**
     * Posts OPEN_FOLLOWEE with the event's userId as payload, again tagged "Profile_Page".
     */
    private fun onNavigateFollowing(event: ProfileSelfViewModel.UiEvent.NavigateFollowing) {
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_FOLLOWEE",
                event.userId,
                "Profile_Page"
            )
        )
    }

    /**
     * Starts the edit-profile activity from the current context, passing "Profile_Page".
     */
    private fun onNavigateEditProfile() {
        EditProfileActivity.init(context, "Profile_Page")
    }

    /**
     * Starts the coin top-up activity from the current context, passing "Profile_Page".
     */
    private fun onNavigateCoinsTopUp() {
        CoinTopUpActivity.start(context, "Profile_Page")
    }

    /**
     * This is the same call as onNavigateSubscriptions, so NavigateHome and NavigateSubscriptions
     * open the same content sheet.
     */
    private fun onNavigateHome() {
        Navigator.createContentSheet(
            fragmentManager,
            null,
            "Profile_Page"
        )
    }

    private fun onNavigateInAppSubscriptions() {
        // The analytics event is sent before the browser opens, so it is recorded even if the page
        // fails to load.
        val trackerEventBuilder = Analytics.create()
        trackerEventBuilder.addProperty("page name", "subscription page")
        trackerEventBuilder.send("subscription page viewed")
        // let runs even when the config is null and receives null. A null config or an empty URL
        // both select the built-in fallback address; a non-empty value re-reads the config and is
        // used instead.
        val urlToOpen = PrefUtils.getAppCDNConfig()?.subscription_page_url.let {
            if (it.isNullOrEmpty()) "https://open.example/subscription"
            else PrefUtils.getAppCDNConfig()?.subscription_page_url.toString()
        }

        InAppBrowserActivity.start(
            context,
            urlToOpen,
            context.getString(R.string.package_ind)
        )
    }

    private fun onNavigateListeningMinutes() {
        // A new fragment is created on every event. Its simple class name is the back-stack name,
        // so Back returns to the previous container content.
        replaceHomeFragment(
            fragmentManager,
            ListeningMinutesFragment(),
            ListeningMinutesFragment::class.java.simpleName
        )
    }

    private fun onNavigateSubscriptions() {
        Navigator.createContentSheet(
            fragmentManager,
            null,
            "Profile_Page"
        )
    }

    private fun onCoinHistory() {
        // Posts OPEN_COIN_HISTORY with false as its payload; the index-event subscriber decides
        // what to open.
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_COIN_HISTORY",
                false
            )
        )
    }

    private fun onDiamond() {
        // Opens a fixed address in the in-app browser with an empty third argument and "diamond"
        // as the fourth.
        InAppBrowserActivity.start(context, "https://studio.example/", "", "diamond")
    }

    private fun onNavigateShare(event: ProfileSelfViewModel.UiEvent.NavigateShare) {
        // Starts the intent prepared by the view model; startActivity throws
        // ActivityNotFoundException if no activity can handle it.
        context.startActivity(event.intent)
    }

    private fun onNavigateRoomDetails(event: ProfileSelfViewModel.UiEvent.NavigateRoomDetails) {
        // Passes only the room id, with null as the second argument, to the live-room opener.
        LiveTrigger.openLiveDetailPage(event.roomId, null)
    }

    private fun onNavigateSettings(event: ProfileSelfViewModel.UiEvent.NavigateSettings) {
        // Builds the settings fragment for the event's user and adds it to the back stack under
        // its simple class name.
        replaceHomeFragment(
            fragmentManager,
            ProfileSettingsFragment.newInstance(event.user),
            ProfileSettingsFragment::class.java.simpleName
        )
    }

    private fun onShowBadgeDialog(event: ProfileSelfViewModel.UiEvent.ShowBadgeDialog) {
        // Shown with BadgeDialog's class name as its tag, so it shares that tag with the
        // coins-info dialog.
        BadgeDialog.newInstance(event.type)
            .showDialogIfNotAdded(
                fragmentManager,
                BadgeDialog::class.java.name
            )
    }

    private fun onShowCoinsInfo() {
        // Coins info reuses BadgeDialog with the fixed category VIP_BADGE.
        val dialog = BadgeDialog.newInstance("VIP_BADGE")
        // Uses the same tag as onShowBadgeDialog, so showDialogIfNotAdded sees the two dialogs
        // under one name.
        dialog.showDialogIfNotAdded(
            fragmentManager,
            BadgeDialog::class.java.name
        )
    }

    private fun onShowLoginSheet(event: ProfileSelfViewModel.UiEvent.ShowLoginSheet) {
        // Falls back to the collection-page experiment's data when the profile-page key returns
        // null; the value passed on may still be null.
        var loginDialogData = ExperimentUtils.getLoginDialogData("login-on-profile-page")
        if (loginDialogData == null) {
            loginDialogData = ExperimentUtils.getLoginDialogData("login-on-collection-page")
        }
        // The safe call skips the sheet entirely when hostActivity is null. The fragment class
        // name is passed in two argument positions, with event.actionName between them.
        hostActivity?.showLoginDialog(
            ProfileSelfFragment::class.java.name,
            event.actionName,
            ProfileSelfFragment::class.java.name,
            loginDialogData
        )
    }

    private suspend fun onShowSnackBar(event: ProfileSelfViewModel.UiEvent.ShowSnackBar) {
        // Suspends until the Short duration ends or the snackbar is dismissed; the returned
        // SnackbarResult is ignored.
        snackbarHostState.showSnackbar(
            context.getString(event.stringRes),
            duration = SnackbarDuration.Short
        )
    }

    private fun onNavigateUserBan() {
        // Passes an empty string when either the config or its userBanUrl is null.
        InAppBrowserActivity.start(
            context,
            PrefUtils.getAppCDNConfig()?.userBanUrl ?: "",
            ""
        )
    }
}
