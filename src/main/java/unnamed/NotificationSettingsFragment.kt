/*
 * Builds a screen of notification toggles that is driven by two view-model streams. The
 * notification-type stream decides which rows become visible. The preference stream sets each
 * toggle's checked state and then attaches the change listeners. Every user toggle logs an
 * analytics event, updates preferenceStates and a user property, then sends the change through the
 * view model. preferenceStates is the shared record that lets the row-visibility step report the
 * right on/off property whichever stream arrives first.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.utils.PrefUtils

class NotificationSettingsFragment : Fragment() {

    private lateinit var binding: NotificationSettingsBinding
    private lateinit var viewModel: NotificationSettingsViewModel
    /**
     * Last known enabled state per notification type, written by setPreferenceChecked and
     * sendPreferenceRequest and read by showNotificationRowVisible; a missing key counts as "on".
     */
    private val preferenceStates = mutableMapOf<String?, Boolean>()
    /**
     * Set in onAttach; every AnalyticsEvents.setUserProperty call here reads it, so those paths
     * must run only while the fragment is attached.
     */
    lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = NotificationSettingsBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the same view model and its streams survive view recreation
        // while the fragment lives.
        viewModel = ViewModelProvider(this)[NotificationSettingsViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.errorView.showCustomLayout()
        observeNotificationTypes()
        // On first display, preferences are loaded only when PrefUtils allows it; without that,
        // attachListeners never runs and the toggles send nothing until a retry.
        if (PrefUtils.instance.shouldObservePreferences())
            observePreferences()
        binding.errorView.setOnReturnClick {
            retryLoad()
        }
    }

    /**
     * Unlike onViewCreated, a retry always observes preferences, regardless of the PrefUtils flag.
     */
    private fun retryLoad() {
        binding.errorView.showCustomLayout()
        observeNotificationTypes()
        observePreferences()
    }

    private fun observeNotificationTypes() {
        viewModel.notificationTypes.observe(viewLifecycleOwner) { notificationType ->
            when (notificationType?.status) {
                // Only a success with a non-empty list hides the error view; a null resource or
                // any other status goes to handleError with the resource message.
                ResourceStatus.SUCCESS -> {
                    // An empty list is treated like a failed load
                    notificationType.data?.takeIf { it.isNotEmpty() }?.let { body ->
                        for (saveCoursesBody in body) {
                            // Only active entries with a non-null type reveal a row. For example,
                            // [{appUpdate, active}, {userActions, inactive}] shows only the app
                            // update row and infoDivider.
                            saveCoursesBody.type?.let {
                                if (saveCoursesBody.isActive == true){
                                    showNotificationRowVisible(it)
                                }
                            }
                        }
                        binding.errorView.hide()
                    } ?: run {
                        binding.errorView.handleError(
                            notificationType.message,
                            type = "Notification_Settings",
                            errorName = notificationType.message
                        )
                    }
                }

                else -> binding.errorView.handleError(
                    notificationType?.message,
                    type = "Notification_Settings",
                    errorName = notificationType?.message
                )
            }
        }
    }

    private fun observePreferences() {
        // Runs on every emission, whatever the status, so a failed load still ends with the
        // listeners attached and the toggles left at their layout defaults.
        viewModel.preferences.observe(viewLifecycleOwner) { preference ->
            if(preference?.status == ResourceStatus.SUCCESS) {
                if (!preference.data?.preferences.isNullOrEmpty()) {
                    // A preference with a null isEnabled is applied as enabled; entries with a
                    // null type are skipped.
                    preference.data?.preferences?.forEach { notificationPreference ->
                        notificationPreference?.notificationType?.let { type ->
                            setPreferenceChecked(type, notificationPreference.isEnabled ?: true)
                        }
                    }
                }
            }
            // Listeners are attached only after the stored states are applied
            attachListeners()
        }
    }

    /**
     * CompoundButton keeps one checked-change listener, so calling this again replaces the
     * previous listeners instead of adding more. Before this runs, setting isChecked in
     * setPreferenceChecked sends no request.
     */
    private fun attachListeners() {
        binding.newContentAddedToggle.setOnCheckedChangeListener(this::onNewContentAddedChecked)
        binding.radioProgramLiveToggle.setOnCheckedChangeListener(this::onRadioProgramLiveChecked)
        binding.contentRecommendationToggle.setOnCheckedChangeListener(this::onContentRecommendationChecked)
        binding.playlistUpdateToggle.setOnCheckedChangeListener(this::onPlaylistUpdateChecked)
        binding.liveNotificationToggle.setOnCheckedChangeListener(this::onLiveNotificationChecked)
        binding.userActionsToggle.setOnCheckedChangeListener(this::onUserActionsChecked)
        binding.followeeActionsToggle.setOnCheckedChangeListener(this::onFolloweeActionsChecked)
        binding.appUpdateToggle.setOnCheckedChangeListener(this::onAppUpdateChecked)
        binding.generalInformationToggle.setOnCheckedChangeListener(this::onGeneralInformationChecked)
        binding.creatorNotificationToggle.setOnCheckedChangeListener(this::onCreatorNotificationChecked)
    }

    /**
     * The type strings in these handlers are the same keys that setPreferenceChecked and
     * showNotificationRowVisible switch on; a mismatch would leave a toggle that sends one type
     * but is restored under another.
     */
    private fun onNewContentAddedChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "newContentAdded",
                isEnabled = isChecked
            )
        )
    }

    private fun onCreatorNotificationChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "creatorNotification",
                isEnabled = isChecked
            )
        )
    }

    private fun onRadioProgramLiveChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "radioProgramLive",
                isEnabled = isChecked
            )
        )
    }

    private fun onContentRecommendationChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "contentRecommendation",
                isEnabled = isChecked
            )
        )
    }

    private fun onPlaylistUpdateChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "playlistUpdate",
                isEnabled = isChecked
            )
        )
    }

    private fun onLiveNotificationChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "liveNotification",
                isEnabled = isChecked
            )
        )
    }

    private fun onUserActionsChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "userActions",
                isEnabled = isChecked
            )
        )
    }

    private fun onFolloweeActionsChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "followeeActions",
                isEnabled = isChecked
            )
        )
    }

    private fun onAppUpdateChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "appUpdate",
                isEnabled = isChecked
            )
        )
    }

    private fun onGeneralInformationChecked(buttonView: CompoundButton, isChecked: Boolean) {
        sendPreferenceRequest(
            NotificationPreferenceRequest(
                notificationType = "generalInformation",
                isEnabled = isChecked
            )
        )
    }

    /**
     * An unknown type changes no toggle but is still stored in preferenceStates and sent as a user
     * property.
     */
    private fun setPreferenceChecked(notificationType: String, isChecked: Boolean) {
        when(notificationType){
            "newContentAdded" -> binding.newContentAddedToggle.isChecked = isChecked
            "radioProgramLive" -> binding.radioProgramLiveToggle.isChecked = isChecked
            "contentRecommendation" -> binding.contentRecommendationToggle.isChecked = isChecked
            "playlistUpdate" -> binding.playlistUpdateToggle.isChecked = isChecked
            "liveNotification" -> binding.liveNotificationToggle.isChecked = isChecked
            "userActions" -> binding.userActionsToggle.isChecked = isChecked
            "followeeActions" -> binding.followeeActionsToggle.isChecked = isChecked
            "appUpdate" -> binding.appUpdateToggle.isChecked = isChecked
            "generalInformation" -> binding.generalInformationToggle.isChecked = isChecked
            "creatorNotification" -> binding.creatorNotificationToggle.isChecked = isChecked
        }
        // Stored so that a later showNotificationRowVisible for this type reports the same state
        // instead of the default "on".
        preferenceStates[notificationType] = isChecked
        AnalyticsEvents.setUserProperty(ctx, notificationType, if (isChecked) {
            "on"
        } else {
            "off"
        })
    }

    private fun showNotificationRowVisible(notificationType: String) {
        // Rows are only ever made visible here, never hidden, so repeated emissions can add rows
        // but not remove them. The dividers are shared across groups: divider for the first five
        // types, userDivider for user and followee actions, and infoDivider for app update and
        // general information.
        when (notificationType) {
            "newContentAdded" -> {
                binding.newContentAddedRow.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            }

            "radioProgramLive" -> {
                binding.radioProgramLiveRow.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            }

            "contentRecommendation" -> {
                binding.contentRecommendationRow.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            }

            "playlistUpdate" -> {
                binding.playlistUpdateRow.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            }

            "liveNotification" -> {
                binding.liveNotificationRow.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE
            }

            "userActions" -> {
                binding.userActionsRow.visibility = View.VISIBLE
                binding.userDivider.visibility = View.VISIBLE
            }

            "followeeActions" -> {
                binding.followeeActionsRow.visibility = View.VISIBLE
                binding.userDivider.visibility = View.VISIBLE
            }

            "appUpdate" -> {
                binding.appUpdateRow.visibility = View.VISIBLE
                binding.infoDivider.visibility = View.VISIBLE
            }

            "generalInformation" -> {
                binding.generalInformationRow.visibility = View.VISIBLE
                binding.infoDivider.visibility = View.VISIBLE
            }

            "creatorNotification" -> {
                // The creator row and its details appear only when the current user's creator
                // profile is active by isTrue(); no divider is shown for it.
                if(PrefUtils.instance.currentUser()?.creatorProfile?.isActive.isTrue()) {
                    binding.creatorNotificationRow.visibility = View.VISIBLE
                    binding.creatorNotificationDetails.visibility = View.VISIBLE
                }
            }
        }

        // Recorded for every active type, including unknown ones and a hidden creator row, as the
        // last state applied by setPreferenceChecked or sendPreferenceRequest, or "on" if none.
        AnalyticsEvents.setUserProperty(ctx, notificationType, if (preferenceStates[notificationType] == false) "off" else "on")
    }

    /**
     * Each change is logged as turn_notification_on or turn_notification_off with the type,
     * recorded locally and as a user property, and only then sent. For example, unchecking
     * playlistUpdate logs turn_notification_off, stores false and sets the property to "off".
     */
    private fun sendPreferenceRequest(preferenceRequest: NotificationPreferenceRequest) {
        if (preferenceRequest.isEnabled) {
            AnalyticsUtil.logEvent(
                "turn_notification_on", Bundle().apply {
                    putString("notificationType", preferenceRequest.notificationType)
                }
            )
        }
        else{
            AnalyticsUtil.logEvent(
                "turn_notification_off", Bundle().apply {
                    putString("notificationType", preferenceRequest.notificationType)
                }
            )
        }
        // Written before the request completes, so the local state reflects the toggle even if the
        // update later fails.
        preferenceStates[preferenceRequest.notificationType] = preferenceRequest.isEnabled
        AnalyticsEvents.setUserProperty(ctx, preferenceRequest.notificationType, if (preferenceRequest.isEnabled) {
            "on"
        } else {
            "off"
        })

        // The empty observer subscribes to the update result for the view's lifetime; its outcome
        // changes neither the toggle nor preferenceStates.
        viewModel.updatePreference(preferenceRequest).observe(viewLifecycleOwner) {

        }
    }


}
