/*
 * Shows a paged list of notifications, lets the user select some or all of them, and deletes them
 * after a confirmation sheet. onViewCreated wires the recycler and toolbar, then loadNotifications
 * fetches pages of ten. onLoadMore advances the page, and showNotifications either replaces or
 * appends items. The toolbar's secondary button text doubles as the select-all flag: onEvent,
 * onSelectAllClicked and deleteSelected all read it or write it. Deletion runs from
 * onDeleteClicked through DeleteConfirmListener to deleteSelected. The EventBus subscription lasts
 * from onCreateView to onDestroyView.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.notification.model.NoiceNotification
import noice.app.modules.notification.model.NotificationRequest
import noice.app.rest.Resource
import unnamed.AppBottomSheet.AppBottomSheetBuilder
import unnamed.ResourceStatus.LOADING
import unnamed.ResourceStatus.SUCCESS

class NotificationCenterFragment : Fragment(), LoadMoreAdapter.OnLoadMoreListener {
    lateinit var ctx: Context
    private lateinit var binding: NotificationBinding
    private lateinit var notificationAdapter: NotificationListAdapter
    private lateinit var viewModel: NotificationSettingsViewModel
    /**
     * Handed to the adapter at setup. This fragment reads selection from it, clears it and removes
     * deleted entries from it.
     */
    private val notifications = arrayListOf<NoiceNotification?>()
    /**
     * One-based page for the next fetch. A fresh load resets it to 1, and onLoadMore sets it.
     */
    private var page = 1
    /**
     * Stops more than one count request from being in flight or repeated. Only a failed request
     * clears it.
     */
    private var countRequested: Boolean = false

    private val extraData=
        ExtraData(source = "Notification Center")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NotificationBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(NotificationSettingsViewModel::class.java)
        // Registration pairs with the unregister in onDestroyView, so onEvent, which touches
        // binding, only runs while the view exists.
        EventBus.getDefault().register(this)
        return binding.root
    }

    private fun hideLoadingState() {
        binding.apply {
            loadingView.visibility = GONE
            errorView.hide()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        // 146: a notification's selection changed; the event data is its id
        if(message.eventCode == 146){
            // If no non-null item is left unselected, the button switches to de-select, which
            // isAllSelectedState then reads as all selected. An empty list also gives the
            // de-select text.
            notifications.find { it != null && !it.isSelected }.also {
                if (it == null) {
                    binding.toolbar.secondaryButtonText = getString(R.string.de_select_all)
                } else {
                    binding.toolbar.secondaryButtonText = getString(R.string.select_all)
                }
            }
            // The lookup builds a NoiceNotification from the id and uses indexOf. When it finds
            // nothing (-1), no row is refreshed.
            val index = notifications.indexOf(NoiceNotification(message.data as String))
            if (index == -1) return
            notificationAdapter.notifyItemChanged(index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreenOpened()
        setupRecycler()
        // Called again before every load, including retries from the error view. hideLoadingState
        // hides the error view once data or an outcome arrives.
        binding.errorView.showCustomLayout()
        loadNotifications()
    }

    private fun setupRecycler() {
        notificationAdapter =
            NotificationListAdapter(binding.notificationRecycler, notifications, extraData, this)
        binding.notificationRecycler.adapter = notificationAdapter
        binding.toolbar.setBackClick(this::onBackClicked)
        binding.errorView.setOnReturnClick(this::onErrorReturnClicked)
        binding.toolbar.setRightTextListener(this::onDeleteClicked)
        binding.toolbar.setSecondaryTextListener(this::onSelectAllClicked)
    }

    private fun onBackClicked() {
        (ctx as AppCompatActivity).onBackPressed()
    }

    private fun onErrorReturnClicked() {
        binding.errorView.showCustomLayout()
        loadNotifications()
    }

    private fun onDeleteClicked() {
        // The first tap only enters selection mode and shows the select-all button. Later taps
        // open the confirmation only if at least one item is selected, and otherwise do nothing.
        if (notificationAdapter.getSelectionMode()) {
            val any = notifications.any { it != null && it.isSelected }
            if (any) {
                val title = getString(R.string.delete_notification)
                val message = getString(R.string.delete_notification_msg)
                val positiveBtnText = getString(R.string.yes)
                val listener = DeleteConfirmListener(this)
                AppBottomSheetBuilder()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButtonText(positiveBtnText)
                    .setListener(listener)
                    .show(childFragmentManager)
            }
        } else {
            binding.toolbar.setSecondaryButtonVisibility(VISIBLE)
            notificationAdapter.setSelectionMode(true)
        }
    }

    private fun onSelectAllClicked() {
        // Toggles every item, using the current button text as the state, then swaps the text.
        // Every row may change, so the whole adapter is refreshed.
        if (isAllSelectedState()) {
            binding.toolbar.secondaryButtonText = getString(R.string.select_all)
            notifications.forEach { it?.isSelected = false }
        } else {
            binding.toolbar.secondaryButtonText = getString(R.string.de_select_all)
            notifications.forEach { it?.isSelected = true }
        }
        notificationAdapter.notifyDataSetChanged()
    }

    private fun showError(message: String?) {
        // An error replaces the screen only when nothing is listed yet. If items are already
        // shown, as with a failed load-more, they are kept and only the loading state is hidden.
        if (notifications.isEmpty()) {
            notificationAdapter.setLoadMoreEnabled(false)
            binding.loadingView.visibility = GONE
            binding.errorView.handleError(
                message,
                type = "Notification_Page",
                errorName = message
            )
        } else {
            hideLoadingState()
        }
    }

    fun deleteSelected() {
        binding.errorView.showCustomLayout()
        val idList = arrayListOf<String>()
        // Captured once, so the result handler uses the selection as it was when the request was
        // sent. With everything selected, the request carries an empty id list rather than each
        // id.
        val allSelected = isAllSelectedState()
        val request = if (allSelected) {
            NotificationRequest(arrayListOf())
        } else {
            val list = notifications.filter { it != null && it.isSelected }
            // A selected item with a null id contributes an empty string.
            val ids = list.map { it?.notificationId ?: "" }
            // The sent ids are kept so that on success exactly those entries are removed locally.
            idList.addAll(ids)
            NotificationRequest(ids)
        }
        viewModel.deleteNotifications(request)
            .observe(viewLifecycleOwner, FunctionObserver {
                if (it?.status == SUCCESS) {
                    AppUtils.showSnackbar(binding, getString(R.string.delete_successful))
                    // This uses the selection state from when the request was made, not when the
                    // result arrives.
                    if (allSelected) {
                        notifications.clear()
                    } else {
                        idList.forEach { id ->
                            notifications.remove(NoiceNotification(id))
                        }
                    }
                    notificationAdapter.setSelectionMode(false)
                    binding.toolbar.setSecondaryButtonVisibility(GONE)
                    // After clearing everything, the empty state is shown instead of the list.
                    if (allSelected) {
                        showEmptyContent()
                    } else {
                        hideLoadingState()
                    }
                    AnalyticsLogger.logSessionEvent("notifications_cleared")
                } else {
                    // Any other status, loading updates included, only hides the loading state and
                    // leaves the list and selection mode untouched.
                    hideLoadingState()
                }
            })
    }

    fun loadNotifications(isLoadingMore: Boolean = false) {
        if (!isLoadingMore) page = 1
        // Page size is 10, which matches onLoadMore's check of more than 9 items.
        val filterMap = hashMapOf(Pair("page", "$page"), Pair("limit", "10"))
        viewModel.fetchNotifications(filterMap, null).observe(viewLifecycleOwner,
            FunctionObserver {
                when (it?.status) {
                    // Loading results that already carry items are shown at once. A loading
                    // payload that is empty is ignored.
                    LOADING -> (it!!.data as BaseModel<List<NoiceNotification>>?)?.let { data ->
                        if (!data.data.isNullOrEmpty()) showNotifications(it, isLoadingMore)
                    }
                    SUCCESS -> {
                        val data = (it!!.data as BaseModel<List<NoiceNotification>>?)?.data
                        if (!data.isNullOrEmpty()) {
                            showNotifications(it, isLoadingMore)
                        } else if (notifications.isNotEmpty() && isLoadingMore) {
                            notificationAdapter.setLoadMoreEnabled(false)
                            hideLoadingState()
                        } else {
                            showEmptyContent()
                        }
                    }
                    else -> showError(it?.message)
                }
            })
    }

    private fun showNotifications(it: Resource<*>?, isLoadingMore: Boolean) {
        // While select-all is active, newly arriving items are marked selected, so appended pages
        // match the toolbar state.
        if (isAllSelectedState() && it != null) {
            (it.data as BaseModel<List<NoiceNotification>>?)?.data?.forEach { item ->
                item.isSelected = true
            }
        }
        // Missing data becomes an empty list.
        val data = ArrayList((it?.data as BaseModel<List<NoiceNotification?>>?)?.data
            ?: arrayListOf())
        if (isLoadingMore) {
            notificationAdapter.appendItems(data)
        } else {
            notificationAdapter.replaceItems(data)
        }
        // Only the first successful display triggers a count request, because countRequested
        // blocks repeats until one fails.
        requestCountUpdate()
        hideLoadingState()
        binding.toolbar.setRightTextVisibility(VISIBLE)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The listener's page plus one, so page 1 reported here fetches page 2.
        this.page = page + 1
        // Fewer than 10 items means the first page was not full, so no later page is requested.
        // For example, 7 items disables load-more, while 10 loads the next page.
        if (totalItemsCount > 9) {
            loadNotifications(true)
        } else {
            notificationAdapter.setLoadMoreEnabled(false)
        }
    }

    /**
     * Hides the error view, makes loadingView visible and hides the delete text, because there is
     * nothing to delete.
     */
    private fun showEmptyContent() {
        binding.apply {
            errorView.hide()
            loadingView.visibility = VISIBLE
            toolbar.setRightTextVisibility(GONE)
        }
    }

    private fun isAllSelectedState(): Boolean {
        // Select-all state comes from comparing the toolbar text with the de-select string, not
        // from a stored flag.
        return binding.toolbar.secondaryButtonText == getString(R.string.de_select_all)
    }

    fun requestCountUpdate() {
        if (countRequested)
            return
        countRequested = true
        val request = NotificationRequest(mutableListOf(), true)
        viewModel.fetchNotificationCount(request).observe(viewLifecycleOwner, FunctionObserver {
            // On success, subscribers are told the count changed. On failure the flag is cleared
            // so a later showNotifications can try again.
            if (it?.status == SUCCESS) {
                // 148: tells subscribers that the notification count was updated
                EventBus.getDefault().post(EventMessage(null, 148))
            } else {
                countRequested = false
            }
        })
    }

    fun trackScreenOpened() {
        val bundle = Bundle()
        bundle.putString("source", "Notification")
        AnalyticsLogger.logEvent(
            "open_notification_center",
            bundle
        )
    }

    companion object {
        /**
         * Builds the fragment with no arguments. All of its state comes from the loads after its
         * view is created.
         */
        fun create(): NotificationCenterFragment {
            return NotificationCenterFragment()
        }
    }
}
