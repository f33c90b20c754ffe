/*
 * Runs the signed-in user's own profile screen: it keeps a ProfileSelfState in a StateFlow and
 * sends one-shot navigation, dialog and snackbar events through a SharedFlow. On creation it
 * subscribes to wallet balances, stores the experiment flag, extra data and source, asks for a
 * silent profile refresh, and listens for live-stream triggers. A refresh loads the profile
 * through getProfileDataUseCase, and handleProfileResource unpacks each LOADING or SUCCESS result
 * into the user, channel count, upcoming rooms and the room the user hosts or speaks in. Screen
 * actions arrive through onEvent and cross-screen notices through onEventBus. Every state write
 * goes through setState.
 */
package noice.app.modules.profile.self

import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExtraData
import noice.app.model.user.User
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.rest.Resource
import noice.app.utils.ApplicationSelectorReceiver
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

import unnamed.AnalyticsLogger
import unnamed.BaseViewModel
import unnamed.GetProfileDataUseCase
import unnamed.LiveRoomUtils
import unnamed.NetworkUtils
import unnamed.PermissionRequester
import unnamed.ProfileSelfState
import unnamed.ProfileSelfStore
import unnamed.ResourceStatus
import unnamed.ToggleReminderUseCase
import unnamed.WalletManager
import unnamed.collectFlowInScope
import unnamed.isFalse
import unnamed.isIntMinusOne
import unnamed.isTrue
import unnamed.orZero
import unnamed.toParticipantList

/**
 * Dagger injects the two use cases and the ProfileSelfStore, which is used here as the analytics
 * sink. extraData and source are supplied per instance through AssistedFactory.
 */
class ProfileSelfViewModel @AssistedInject constructor(private val getProfileDataUseCase: GetProfileDataUseCase,
                                                       private val toggleReminderUseCase: ToggleReminderUseCase,
                                                       private val analytics: ProfileSelfStore,
                                                       @Assisted extraData: ExtraData?,
                                                       @Assisted source: String?) : BaseViewModel() {

    /**
     * The mutable backing state is written only through setState, so every write gets a fresh
     * lastUpdated.
     */
    private val _uiState = MutableStateFlow(ProfileSelfState())
    val uiState = _uiState.asStateFlow()

    /**
     * With no replay and no buffer, emit suspends until current collectors take the event. An
     * event emitted while nothing collects is lost.
     */
    private val _uiEvent = MutableSharedFlow<UiEvent>()
    val uiEvent = _uiEvent.asSharedFlow()

    /**
     * Set from outside through setReminderScheduler. It is read only by the ToggleReminder branch,
     * to check and request the permission.
     */
    private var reminderScheduler: PermissionRequester? = null

    fun setReminderScheduler(scheduler: PermissionRequester?) {
        reminderScheduler = scheduler
    }

    /**
     * setState has to run before refreshProfile, because refreshProfile reads hasExperiment from
     * uiState to decide whether to fetch the wallet. observeWallet runs first so balances can land
     * in state from the start.
     */
    init {
        observeWallet()
        setState(uiState.value.copy(hasExperiment = ExperimentUtils.isInExperiment(),
                                    extraData = extraData,
                                    source = source))
        refreshProfile(true)
        observeLiveTriggers()
    }

    /**
     * Every call launches a new coroutine, and earlier loads keep running. collectLatest cancels
     * the handling of one emission when the next one arrives. isSilent only sets isRefreshing;
     * showLoader is passed through to the use case.
     */
    private fun loadProfile(isSilent: Boolean,
                            showLoader: Boolean,
                            postLoginAction: Pair<String, String>?) = viewModelScope.launch {
        getProfileDataUseCase.getProfile(PrefUtils.getSavedUser()?.id.orEmpty(), showLoader)
            .collectLatest { resource ->
                when (resource?.status) {
                    // A LOADING result sets both flags, then still unpacks any data it carries.
                    // fromLoading = true keeps the post-login action and the loaded analytics from
                    // firing on that data.
                    ResourceStatus.LOADING -> {
                        setState(uiState.value.copy(isRefreshing = isSilent, isLoading = true))
                        handleProfileResource(resource, postLoginAction, true)
                    }

                    // A SUCCESS result fills the state and fires the post-login action. Any other
                    // status, including a null resource, only clears isRefreshing and isLoading.
                    ResourceStatus.SUCCESS -> {
                        handleProfileResource(resource, postLoginAction, false)
                    }

                    else -> setState(uiState.value.copy(isRefreshing = false, isLoading = false))
                }
            }
    }

    /**
     * resource.data must be a BaseAggregatedModel or null, because any other type makes the cast
     * throw. When the user data is absent nothing is saved, set or logged, so the loading flags
     * stay as they were.
     */
    private fun handleProfileResource(resource: Resource<*>?, postLoginAction: Pair<String, String>?, fromLoading: Boolean) {
        val loginResponse = resource?.data as BaseAggregatedModel?
        loginResponse?.user?.data?.let {
            PrefUtils.saveUser(it)
            // These are the live rooms with null entries dropped. The value is null when the
            // response has no live section.
            val rooms = loginResponse.live?.data?.filterNotNull()
            // The room the user is currently live in as host or speaker
            val roomItem = rooms?.firstOrNull {
                it.status == "live"
                        && (LiveRoomUtils.getRoomRole(it) == "host"
                        || LiveRoomUtils.getRoomRole(it) == "speaker")
            }
            // Example: for rooms [live with role host, upcoming A, upcoming B], liveRoom becomes
            // the first room and participants is built from A and B. When the catalog meta has no
            // total, channelCount comes out of orZero.
            setState(uiState.value.copy(isRefreshing = false,
                                        channelCount = loginResponse.catalog?.meta?.totalCount.orZero(),
                                        user = it,
                                        participants = (rooms ?: emptyList<LiveRoom>()).filter { it.status == "upcoming" }.toParticipantList(),
                                        liveRoom = roomItem,
                                        isLoading = false))
            // The post-login action is routed back through onEvent as PostLoginAction, so it
            // replays only after a non-loading result carries user data.
            if (!fromLoading) {
                postLoginAction?.let { onEvent(ProfileSelfEvent.PostLoginAction(it.first, it.second)) }
                analytics.logProfileLoaded(userId = it.id,
                                           userName = it.userName,
                                           liveRoom = roomItem,
                                           participants = rooms,
                                           extraData = uiState.value.extraData)
            }
            // This runs for loading and success results alike. A load that yields data on both
            // therefore logs two profile views.
            analytics.logProfileView(userId = it.id,
                                     userName = it.userName,
                                     source = uiState.value.source.orEmpty())
        }
    }

    /**
     * Nothing happens unless the state says the user is logged in. The defaults give a non-silent
     * load with the loader shown, and the wallet is fetched only for users in the experiment.
     */
    fun refreshProfile(isSilent: Boolean = false,
                       showLoader: Boolean = true,
                       postLoginAction: Pair<String, String>? = null) {
        if (uiState.value.isLoggedIn) {
            loadProfile(isSilent, showLoader, postLoginAction)
            if (uiState.value.hasExperiment)
                WalletManager.fetchWallet()
        }
    }

    /**
     * This is the single dispatcher for screen actions. Some branches call it again, such as
     * PostLoginAction, which maps to another event.
     */
    fun onEvent(event: ProfileSelfEvent) {
        when (event) {
            // The top-up, coin-history and diamond navigations need a connection. When offline
            // they show the internet snackbar instead.
            ProfileSelfEvent.BackPress -> runIfOnline { emitUiEvent(UiEvent.NavigateCoinsTopUp) }
            ProfileSelfEvent.CoinHistoryAction -> runIfOnline { emitUiEvent(UiEvent.NavigateCoinHistory) }
            ProfileSelfEvent.DiamondAction -> runIfOnline { emitUiEvent(UiEvent.NavigateDiamond) }
            // The edit tap is logged even when no user is loaded, but navigation needs a user.
            ProfileSelfEvent.EditAction -> {
                analytics.logEditTap()
                uiState.value.user?.let {
                    emitUiEvent(UiEvent.NavigateEditProfile(it))
                }
            }
            ProfileSelfEvent.HelpAction -> {
                emitUiEvent(UiEvent.NavigateHelp)
            }
            ProfileSelfEvent.ListeningMinutesAction -> {
                emitUiEvent(UiEvent.NavigateListeningMinutes)
            }

            is ProfileSelfEvent.Login -> emitUiEvent(UiEvent.ShowLoginSheet(event.actionName))
            is ProfileSelfEvent.LoginSuccess -> {
                // isLoggedIn is set before refreshProfile because refreshProfile checks it.
                // Example: LoginSuccess(id = ProfileSelfFragment's class name, actionName =
                // "Edit") leads, after the profile loads, to PostLoginAction and then EditAction.
                setState(uiState.value.copy(isLoggedIn = true, user = PrefUtils.getSavedUser()))
                refreshProfile(isSilent = true, showLoader = true, postLoginAction = Pair(event.id.orEmpty(), event.actionName.orEmpty()))

            }

            is ProfileSelfEvent.PostLoginAction -> {
                // Only actions tagged with ProfileSelfFragment's class name are replayed, and
                // unknown names are ignored. Several names map to events with other names
                // ("Subscriptions" to ReportAction, "InAppSubscriptions" to UnmuteAction,
                // "CoinsTopUp" to BackPress), so a change must keep both sides of the table in
                // step.
                if (event.id == ProfileSelfFragment::class.java.name) {
                    when (event.actionName) {
                        "Edit" -> onEvent(ProfileSelfEvent.EditAction)
                        "Works" -> onEvent(ProfileSelfEvent.WorksAction)
                        "Settings" -> onEvent(ProfileSelfEvent.SettingsAction)
                        "Subscriptions" -> onEvent(ProfileSelfEvent.ReportAction)
                        "Share" -> onEvent(ProfileSelfEvent.ShareAction)
                        "InAppSubscriptions" -> onEvent(ProfileSelfEvent.UnmuteAction)
                        "CoinsTopUp" -> onEvent(ProfileSelfEvent.BackPress)
                        "CoinHistory" -> onEvent(ProfileSelfEvent.CoinHistoryAction)
                        "Diamond" -> onEvent(ProfileSelfEvent.DiamondAction)
                        "Help" -> onEvent(ProfileSelfEvent.HelpAction)
                        "ListeningMinutes" -> onEvent(ProfileSelfEvent.ListeningMinutesAction)
                    }
                }
            }

            // The tap is logged every time, but navigation happens only when a user is loaded.
            ProfileSelfEvent.SettingsAction -> {
                analytics.logSettingsTap()
                uiState.value.user?.let { emitUiEvent(UiEvent.NavigateSettings(it)) }
            }

            // Builds a plain-text share message from the profile link of the current user name,
            // wrapped in a chooser. Only the offline snackbar is shown when there is no
            // connection.
            ProfileSelfEvent.ShareAction -> {
                runIfOnline {
                    val context = BaseApplication.instance().applicationContext
                    val userUrl = context.getString(R.string.user_profile_link, uiState.value.user?.userName)
                    val desc = context.getString(R.string.share_user_settings, "https://$userUrl")
                    var intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, desc)
                    val receiver = Intent(context, ApplicationSelectorReceiver::class.java)
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates a single
                    // PendingIntent across shares. FLAG_MUTABLE lets the system fill in the chosen
                    // component before it reaches ApplicationSelectorReceiver.
                    val pendingIntent = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                    // Passing the IntentSender makes the system broadcast the user's pick from the
                    // chooser to the receiver.
                    intent = Intent.createChooser(intent, context.getString(R.string.share_via), pendingIntent.intentSender)
                    AnalyticsLogger.logSessionEvent("share_invitation")
                    emitUiEvent(UiEvent.NavigateShare(intent))
                }
            }

            // Subscribed users go to their subscriptions. Any user not marked subscribed goes to
            // the subscribe screen.
            ProfileSelfEvent.ReportAction -> {
                if (uiState.value.user?.isSubscribed.isTrue()) {
                    emitUiEvent(UiEvent.NavigateSubscriptions)
                } else {
                    emitUiEvent(UiEvent.NavigateSubscribe)
                }
            }

            ProfileSelfEvent.UnmuteAction -> {
                emitUiEvent(UiEvent.NavigateInAppSubscriptions)
            }

            ProfileSelfEvent.WorksAction -> {
                // The works screen gets the current user and extra data, with an empty channel
                // list.
                emitUiEvent(UiEvent.NavigateWork(uiState.value.user, arrayListOf(), uiState.value.extraData))
            }

            ProfileSelfEvent.FollowersAction -> {
                // Without a loaded user, an empty id is passed on.
                emitUiEvent(UiEvent.NavigateFollowers(uiState.value.user?.id ?: ""))
            }

            ProfileSelfEvent.FollowingAction -> {
                emitUiEvent(UiEvent.NavigateFollowing(uiState.value.user?.id ?: ""))
            }

            is ProfileSelfEvent.RoomItemClick -> {
                // A room without an id is ignored.
                event.room.id?.let { emitUiEvent(UiEvent.NavigateRoomDetails(it)) }
            }

            is ProfileSelfEvent.ToggleReminder -> {
                // Ask for the permission first when it has not been granted yet
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && reminderScheduler?.isGranted().isFalse()) {
                    // The early return means this tap does not toggle the reminder, so the user
                    // has to tap again once the permission is granted.
                    reminderScheduler?.requestPermission()
                    return
                }
                // The position is looked up when each callback runs. A value of -1 means
                // the room is not in participants, and the list is left untouched.
                toggleReminderUseCase.toggle(event.room,
                                             viewModelScope,
                                             onSuccess = { reminderIsSet ->
                                                 val index = uiState.value.participants.indexOfFirst { it.id == event.room.id }
                                                 if (!index.isIntMinusOne()) {
                                                     // Only reminderOptIn changes. A room whose meta is
                                                     // null keeps a null meta.
                                                     val room = event.room.copy(meta = event.room.meta?.copy(reminderOptIn = reminderIsSet))
                                                     val participants = uiState.value.participants
                                                     // The list held by the current state is replaced at
                                                     // that index. setState's new lastUpdated makes the
                                                     // copied state differ, so the StateFlow still emits
                                                     // it.
                                                     participants[index] = room
                                                     setState(uiState.value.copy(participants = participants))
                                                 }
                                             },
                                             onError = { reminderIsSet ->
                                                 LiveTrigger.notifyReminderUpdated(event.room.id, reminderIsSet)
                                                 val index = uiState.value.participants.indexOfFirst { it.id == event.room.id }
                                                 if (!index.isIntMinusOne()) {
                                                     val room = event.room.copy(meta = event.room.meta?.copy(reminderOptIn = reminderIsSet))
                                                     val participants = uiState.value.participants
                                                     participants[index] = room
                                                     setState(uiState.value.copy(participants = participants))
                                                 }
                                             })
            }

            // This uses refreshProfile's defaults, which give a visible, non-silent reload.
            ProfileSelfEvent.RefreshProfile -> refreshProfile()

            ProfileSelfEvent.LiveRoomAction -> {
                // This opens the room set by handleProfileResource or by UpdateHostingLiveRoom.
                // Nothing happens when none is set.
                uiState.value.liveRoom?.id?.let { emitUiEvent(UiEvent.NavigateRoomDetails(it)) }
            }

            is ProfileSelfEvent.UpdateHostingLiveRoom -> setState(uiState.value.copy(liveRoom = event.room))

            ProfileSelfEvent.BadgeAction -> {
                // The type is "N_PLUS" when the creator profile has the nPlusBadge flag set, and
                // "POD_CASTER" otherwise.
                val type = if (uiState.value.user?.creatorProfile?.nPlusBadge.isTrue()) "N_PLUS" else "POD_CASTER"
                emitUiEvent(UiEvent.ShowBadgeDialog(type))
            }
            ProfileSelfEvent.CoinsInfoAction -> { emitUiEvent(UiEvent.ShowCoinsInfo) }
            ProfileSelfEvent.HomeAction -> emitUiEvent(UiEvent.NavigateHome)
            // The pull gesture and a subscription change reload the profile in place.
            ProfileSelfEvent.PullToRefresh,
            ProfileSelfEvent.RefreshSubscription -> refreshProfile(isSilent = true)
        }
    }

    /**
     * Follow notices map to actionValue 1.0 and unfollow notices to 0.0. Episode play clicks are
     * ignored here.
     */
    fun onEventBus(eventBus: ProfileEventBus) {
        when (eventBus) {
            is ProfileEventBus.EpisodePlayClick -> {}

            ProfileEventBus.FollowClick,
            ProfileEventBus.Followed -> {
                updateFollowState(1.0)
            }

            ProfileEventBus.Unfollowed,
            ProfileEventBus.UnfollowClick -> {
                updateFollowState(0.0)
            }

            is ProfileEventBus.ProfileEdited -> {
                // The user is replaced only when the edited user is the one shown, but the profile
                // view is logged either way.
                if (eventBus.user?.id == uiState.value.user?.id) {
                    setState(uiState.value.copy(user = eventBus.user))
                }
                analytics.logProfileView(userId = eventBus.user?.id,
                                         userName = eventBus.user?.userName,
                                         source = uiState.value.source.orEmpty())
            }
        }
    }

    /**
     * When the live stream manager is destroyed, the hosted room is cleared. Every other trigger
     * is ignored.
     */
    private fun observeLiveTriggers() {
        collectFlowInScope(LiveTrigger.eventFlow) {
            when (it) {
                is LiveTrigger.Event.LiveStreamManagerDestroyed -> setState(uiState.value.copy(liveRoom = null))
                else -> {}
            }
        }
    }

    private fun setState(state: ProfileSelfState) {
        // StateFlow drops a value equal to the current one. The fresh timestamp makes each write
        // distinct, including copies that differ only by in-place changes to a shared list or
        // user.
        _uiState.value = state.copy(lastUpdated = System.currentTimeMillis())
    }

    /**
     * Each caller in this class uses the default, so the snackbar always shows when the device is
     * offline.
     */
    private fun runIfOnline(isMessageVisible: Boolean = true, action: () -> Unit) {
        if (NetworkUtils.isConnected(BaseApplication.instance().applicationContext)) {
            action.invoke()
        } else if (isMessageVisible) {
            emitUiEvent(UiEvent.ShowSnackBar(R.string.this_action_requires_internet))
        }
    }

    /**
     * Launching in viewModelScope lets non-suspending callers, including the UI, fire events.
     */
    fun emitUiEvent(uiEvent: UiEvent) = viewModelScope.launch {
        _uiEvent.emit(uiEvent)
    }

    private fun observeWallet() {
        // Every wallet update overwrites both balances, using orZero when a balance is missing.
        WalletManager.collectWallet(viewModelScope) {
            setState(uiState.value.copy(totalCoins = it.totalCoinBalance.orZero(),
                                        diamonds = it.diamondBalance.orZero()))
        }
    }

    /**
     * 1.0 means followed and any other value means unfollowed. The FOLLOW entry in the user's
     * actions is updated in place, or created, on the same User object held in state. Example:
     * with 10 followees, a follow makes it 11 and an unfollow makes it 9.
     */
    private fun updateFollowState(actionValue: Double) {
        val followed = actionValue == 1.0
        val user = uiState.value.user
        var followAction = user?.meta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, ignoreCase = true) }
        if (followAction != null) {
            followAction.actionValue = actionValue
            user?.meta?.userActions?.indexOf(followAction).orZero().let { user?.meta?.userActions?.set(it, followAction) }
        } else {
            // This branch builds a new FOLLOW action when the user has none. The user's meta is
            // created if missing, and the action list is replaced with a fresh one when it is null
            // or empty, before the action is appended.
            followAction = MediaAction(action = UserAction.FOLLOW.action,
                                       actionValue = actionValue,
                                       entityId = user?.id,
                                       entityType = "user",
                                       userId = PrefUtils.getSavedUser()?.id.toString(),
                                       entitySubType = "user",
                                       createdAt = null)
            followAction.action = UserAction.FOLLOW.action
            followAction.actionValue = actionValue
            if (user?.meta == null && user != null) {
                user.meta = Community()
            }
            if (user?.meta?.userActions.isNullOrEmpty()) {
                user?.meta?.userActions = arrayListOf()
            }
            user?.meta?.userActions?.add(followAction)
        }

        // Adjust the followee count by one in the direction of the new follow state
        user?.meta?.aggregations?.let { it.followees = it.followees.orZero() + if (followed) 1 else -1 }
        // The user object is the same one, already changed in place. setState's timestamp is what
        // makes this state count as new.
        setState(uiState.value.copy(user = user))
    }

    /**
     * Dagger implements this to build the view model with the per-screen extraData and source.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(
            extraData: ExtraData?,
            source: String?,
        ): ProfileSelfViewModel
    }

    companion object {
        /**
         * The factory ignores modelClass and always builds a ProfileSelfViewModel. The unchecked
         * cast holds only when the provider asks for that class.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            extraData: ExtraData?,
            source: String?,
        ) = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(extraData, source) as T
            }
        }
    }

    /**
     * These are one-shot UI requests sent through uiEvent. Data classes carry the arguments the
     * screen needs, and objects carry none.
     */
    sealed interface UiEvent {
        data class NavigateFollowers(val userId: String) : UiEvent
        data class NavigateFollowing(val userId: String) : UiEvent
        data class NavigateEditProfile(val user: User) : UiEvent
        data class ShowSnackBar(@StringRes val stringRes: Int) : UiEvent
        data class NavigateShare(val intent: Intent?) : UiEvent
        data class NavigateRoomDetails(val roomId: String) : UiEvent
        data class ShowLoginSheet(val actionName: String?) : UiEvent
        data class NavigateWork(val user: User?, val channels: ArrayList<Channel>, val extraData: ExtraData?) : UiEvent
        data class NavigateSettings(val user: User) : UiEvent
        data class ShowBadgeDialog(val type: String) : UiEvent
        object NavigateInAppSubscriptions : UiEvent
        object NavigateListeningMinutes : UiEvent
        object NavigateCoinHistory : UiEvent
        object NavigateDiamond : UiEvent
        object NavigateHelp : UiEvent
        object NavigateSubscribe : UiEvent
        object NavigateSubscriptions : UiEvent
        object NavigateCoinsTopUp : UiEvent
        object ShowCoinsInfo : UiEvent
        object NavigateHome : UiEvent
    }
}
