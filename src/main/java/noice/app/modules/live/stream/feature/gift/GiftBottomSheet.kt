/*
 * Shows a bottom sheet where the user picks a gift from tabbed pages, sets a quantity and sends it
 * to the current live room, paying with wallet coins. The companion's factory stores all inputs in
 * the fragment arguments, and the getters read them back. Once the view exists, a delayed job
 * builds the pager and listeners, starts collecting view-model events and refreshes the data.
 * Pager callbacks write the chosen gift into the view model's view state. The coins button asks
 * the view model to send, and the sheet answers its proceed event by either sending or offering a
 * coin top-up through an activity launcher. The quantity comes from a preset label or from a
 * typed-input panel, and a flag records which panel is open so Back can close the input panel
 * first.
 */
package noice.app.modules.live.stream.feature.gift

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.feature.gift.GiftViewModel.Event
import noice.app.modules.live.stream.feature.gift.common.GiftSharedViewModel
import noice.app.modules.live.stream.feature.gift.pager.GiftPagerAdapter
import noice.app.modules.live.model.gift.viewstate.GiftViewState
import unnamed.AppUtils
import unnamed.BaseBottomSheetDialogFragment
import unnamed.GiftBottomSheetBinding
import unnamed.LimitInputFilter
import unnamed.LiveRoomAnalytics
import unnamed.NetworkUtils
import noice.app.modules.live.stream.feature.gift.QuantityLabelListener
import unnamed.QuantityPicker
import unnamed.SelectionListener
import unnamed.SimpleIntentContract
import unnamed.WalletManager
import unnamed.orZero
import unnamed.removeLeadingChar
import unnamed.setButtonEnabledState
import unnamed.setVisibleOrGone

@AndroidEntryPoint
class GiftBottomSheet : BaseBottomSheetDialogFragment() {

    // The values are kept in the arguments, so a sheet the system recreates reads them again. The
    // tabs go as their keys and names in order, as a bundle keeps no map's order.
    private val clientRole: String get() = arguments?.getString("CLIENT_ROLE").orEmpty()
    /**
     * Holds the labels offered by the quantity picker, and is empty when the argument is missing.
     */
    private val listSendQuantities: ArrayList<String> get() = arguments?.getStringArrayList("SEND_QUANTITIES") ?: arrayListOf()
    /**
     * The same value serves as the streamerId in sendGift, as the pager's default type and as the
     * tab key to preselect.
     */
    private val type: String get() = arguments?.getString("TYPE").orEmpty()
    /**
     * Pairs keys and names by position, so if one list is longer its extra entries are dropped:
     * keys [a, b] with names [A] give {a=A}.
     */
    private val tabs: LinkedHashMap<String, String>
        get() = arguments?.getStringArrayList("TAB_KEYS").orEmpty().zip(arguments?.getStringArrayList("TAB_NAMES").orEmpty()).toMap(LinkedHashMap())

    private val analytics = LiveRoomAnalytics()

    private var binding: GiftBottomSheetBinding? = null

    /**
     * Throws unless called between onCreateView and onDestroyView, because the binding is null
     * outside that span.
     */
    private val requireBinding get() = binding!!

    /**
     * Scoped to the host activity, so a gift picked here through selectGift is visible to other
     * screens sharing that activity.
     */
    private val giftSharedViewModel by activityViewModels<GiftSharedViewModel>()

    @Inject
    lateinit var viewModelFactory: GiftViewModel.AssistedFactory

    /**
     * The factory runs on first access and captures the manager's state value at that moment.
     * Binding the view model in onCreateView is that first access, and it relies on Hilt having
     * injected manager before then.
     */
    private val viewModel: GiftViewModel by viewModels {
        GiftViewModel.provideFactory(viewModelFactory, manager.mutableStateFlow.value)
    }

    /**
     * Holds the insufficient-coins snackbar so that switching input mode or destroying the view
     * can dismiss it.
     */
    private var snackbar: Snackbar? = null

    /**
     * True while the typed-quantity panel is open. The Back key then closes that panel instead of
     * the dialog.
     */
    private var isEditingQuantity = false

    private lateinit var pagerAdapter: GiftPagerAdapter

    @Inject
    lateinit var manager: LiveStreamManager

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is created.
     */
    private val launcher = registerForActivityResult(SimpleIntentContract()) { data ->
        if (data.resultCode == Activity.RESULT_OK) {
            viewModel.refresh()
            // The success message is anchored to the empty view when the view state has no items,
            // and to the coins button otherwise.
            val anchor: View? = if (viewModel.viewState.items.isEmpty()) {
                binding?.emptyView
            } else {
                binding?.coinsButton
            }
            AppUtils.instance.showInfoSnackbar(
                binding?.root?.rootView,
                anchor,
                context?.getString(R.string.topup_succeeded_message),
                R.drawable.ic_tick_green_success
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GiftBottomSheetBinding.inflate(inflater, container, false).apply {
            viewModel = this@GiftBottomSheet.viewModel
            // Setting the lifecycle owner lets the layout's bindings follow observable data in the
            // view model.
            lifecycleOwner = this@GiftBottomSheet
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        snackbar?.dismiss()
        // Clears the selection so that a view created again for the same view model starts without
        // the previous gift or quantity.
        resetSelection()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpDelayed()
    }

    /**
     * Waits 300 ms before building the UI. Because the job runs in the fragment's lifecycleScope,
     * it is cancelled if the fragment is destroyed during the wait.
     */
    fun setUpDelayed(): Job = lifecycleScope.launch {
        delay(300)
        setUpViews()
        collectEvents()
        viewModel.refresh()
    }

    private fun setUpViews() {
        setUpTabs(tabs)
        setUpListeners()
    }

    private fun setUpListeners() {
        // Bound to the view lifecycle. Each wallet update writes both the wallet and its formatted
        // balance into the view state.
        WalletManager.observeWallet(viewLifecycleOwner) {
            viewModel.viewState.apply {
                wallet = it
                walletCoins = WalletManager.getFormattedBalance()
            }
        }
        binding?.coinsButton?.setOnClickListener { onCoinsClick(it) }
        binding?.topUpButton?.setOnClickListener { onTopUpClick(it) }
        binding?.quantityPickerView?.setOnClickListener { showQuantityPicker(it) }
        binding?.quantityInput?.cancelButton?.setOnClickListener { onCancelInputClick(it) }
        binding?.quantityInput?.quantityTextInput?.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Strips leading zeros and writes the text back. That write fires this watcher again,
            // but it only rewrites while the text still starts with '0'. OK is enabled only for
            // non-empty text.
            override fun afterTextChanged(editText: Editable?) {
                val textInputLayout = binding?.quantityInput?.quantityTextInput
                var text = editText.toString().trim()
                if (text.startsWith('0')) {
                    text = text.removeLeadingChar('0')
                    textInputLayout?.editText?.setText(text)
                }
                binding?.quantityInput?.btnInputOkay?.setButtonEnabledState(text.isNotEmpty())
            }
        })
        binding?.quantityInput?.quantityTextInput?.apply {
            editText?.let {
                // Warns the user when the typed quantity goes over the limit
                it.filters = it.filters + LimitInputFilter(3) {
                    dialog?.let { currentDialog ->
                        AppUtils.instance.showDialogSnackbar(
                            dialog = currentDialog,
                            anchor = binding?.root,
                            message = context?.getString(R.string.gift_max_quantity_error_message)
                        )
                    }
                }
            }
        }
        binding?.quantityInput?.btnInputOkay?.setOnClickListener { onInputOkClick(it) }
        // Consumes only the key-up of Back and returns false for key-down, so one press acts once.
        // Back closes the input panel while editing and closes the dialog otherwise.
        dialog?.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP) {
                    if (isEditingQuantity) {
                        setInputMode(false)
                    } else {
                        dialog?.dismiss()
                    }
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Handles the view model's three event kinds for as long as the fragment's lifecycleScope is
     * active.
     */
    private fun collectEvents(): Job = lifecycleScope.launch {
        viewModel.eventFlow.collect { event ->
            when (event) {
                is Event.Error -> dialog?.let {
                    AppUtils.instance.showDialogSnackbar(it, view, event.error)
                }

                is Event.OnSendGiftProceedClick -> sendGiftProceed(event)

                // Tells the manager to dismiss through Action.Dismiss, then closes this sheet too.
                Event.OnGiftSent -> {
                    manager.onAction(Action.Dismiss)
                    dismiss()
                }
            }
        }
    }

    /**
     * The gift is sent only when the view model says the balance covers the item at the given
     * quantity. Otherwise the sheet offers a top-up.
     */
    private fun sendGiftProceed(click: Event.OnSendGiftProceedClick) {
        if (viewModel.canAfford(click.item, click.quantity)) {
            // A freshly generated id is passed as the messageId for this send, and a null room id
            // becomes an empty string.
            val requestTxnId = AppUtils.instance.generateDeviceId()
            viewModel.sendGift(
                roomId = manager
                    .mutableStateFlow
                    .value
                    .room
                    .id ?: "",
                item = click.item,
                quantity = click.quantity,
                messageId = requestTxnId,
                streamerId = type
            )
        } else {
            // The snackbar action opens the top-up screen and logs the click with the current
            // balance, position and whether the selected gift is the default one.
            snackbar = AppUtils.instance.buildActionSnackbar(
                rootView = binding?.root?.rootView,
                anchor = binding?.coinsButton,
                listener = object : SelectionListener<Boolean> {
                    override fun onItemSelected(item: Boolean) {
                        openTopUp()
                        analytics.trackCoinTopUpSnackbarClick(
                            room = manager.mutableStateFlow.value.room,
                            giftItemViewState = click.item,
                            rechargeText = click.quantity,
                            clientRole = clientRole,
                            coinBalance = viewModel.viewState.walletCoins,
                            position = viewModel.viewState.selectedIndex.orZero(),
                            isDefaultGift = viewModel.viewState.selectedItem?.gift?.giftId == viewModel.viewState.defaultItem?.gift?.giftId
                        )
                    }
                }
            )
            // A failed send is still logged as a gift-sent event, carrying the
            // insufficient-balance message.
            analytics.trackGiftSent(
                room = manager.mutableStateFlow.value.room,
                giftViewState = viewModel.viewState,
                isDefaultGift = false,
                errorMessage = "Insufficient coin balance",
                clientRole = clientRole
            )
        }
    }

    private fun setUpTabs(tabs: LinkedHashMap<String, String>) {
        pagerAdapter = GiftPagerAdapter(
            fragment = this,
            tabs = this.tabs,
            roomId = manager.mutableStateFlow.value.room.id ?: "",
            defaultType = type,
            onItemDefault = { item, index ->
                viewModel.viewState.apply {
                    // The default item also becomes the current selection, so sending works before
                    // the user taps any gift.
                    defaultItem = item
                    selectedItem = item
                    selectedIndex = index
                }
                analytics.trackGiftSelected(
                    room = manager.mutableStateFlow.value.room,
                    giftViewState = viewModel.viewState,
                    clientRole = clientRole,
                    selectionType = "default"
                )
            },
            onItemSelected = { item, index ->
                viewModel.viewState.apply {
                    // Only a user tap is forwarded to the shared view model; the default pick
                    // stays in the local view state.
                    selectedItem = item
                    selectedIndex = index
                }
                giftSharedViewModel.selectGift(item)
                analytics.trackGiftSelected(
                    room = manager.mutableStateFlow.value.room,
                    giftViewState = viewModel.viewState,
                    clientRole = clientRole,
                    selectionType = "userSelected"
                )
            }
        )
        val viewPager = requireBinding.pager
        // The pager keeps no saved state of its own, and swiping is off, so pages change only
        // through tab taps via the mediator.
        viewPager.isSaveEnabled = false
        viewPager.adapter = pagerAdapter
        viewPager.isUserInputEnabled = false
        val tabNames = tabs.values.toList()

        TabLayoutMediator(requireBinding.tabLayout, viewPager) { tab, position ->
            bindTabTitle(tabNames, tab, position)
        }.attach()

        val tabLayout = requireBinding.tabLayout
        // If the type is not a tab key, indexOf gives -1, getTabAt returns null and no tab is
        // selected here.
        val tabIndex = tabs.keys.toList().indexOf(type)
        tabLayout
            .getTabAt(tabIndex)
            ?.select()

        // The tab strip is shown only when there are at least two tabs.
        tabLayout.setVisibleOrGone(
            tabNames.size > 1
        )
    }

    private fun bindTabTitle(tabNames: List<String>, tab: TabLayout.Tab, position: Int) {
        // Uses the same order as the adapter's tabs, so position 0 maps to the first name.
        tab.text = tabNames[position]
    }

    private fun onCoinsClick(view: View?) {
        // The click only asks the view model; the actual send follows when it emits
        // OnSendGiftProceedClick. The analytics call here always passes isDefaultGift as true.
        viewModel.onSendGiftClick()
        analytics.trackGiftSent(
            room = manager.mutableStateFlow.value.room,
            giftViewState = viewModel.viewState,
            clientRole = clientRole,
            isDefaultGift = true
        )
    }

    private fun onTopUpClick(view: View?) {
        openTopUp()
        analytics.trackCoinBalanceClick(
            room = manager.mutableStateFlow.value.room,
            clientRole = clientRole,
            coinBalance = viewModel.viewState.walletCoins
        )
    }

    private fun showQuantityPicker(anchor: View) {
        QuantityPicker.show(
            context = requireContext(),
            anchor = anchor,
            labels = listSendQuantities,
            selectedQuantity = viewModel.viewState.sendGiftQuantity,
            labelListener = object : QuantityLabelListener {
                override fun onLabelSelected(label: String) {
                    // Compares against the localized "others" string, so the quantity labels must
                    // use the same resource text for typed input to open.
                    if (label == getString(R.string.others)) {
                        setInputMode(isInput = true)
                    } else {
                        viewModel.setSendGiftQuantity(label)
                    }
                }
            }
        )
    }

    private fun onCancelInputClick(view: View?) {
        setInputMode(isInput = false)
    }

    private fun onInputOkClick(view: View?) {
        // Passes the trimmed text, which cannot be empty here because the OK button is disabled
        // for empty input.
        viewModel.setSendGiftQuantity(binding?.quantityInput?.quantityTextInput?.editText?.text.toString().trim())
        setInputMode(isInput = false)
    }

    /**
     * Dismisses any snackbar and swaps between the input panel and the main layout. When entering
     * input mode it sets adjust-resize and shows the keyboard on the field; when leaving, it hides
     * the keyboard.
     */
    private fun setInputMode(isInput: Boolean) {
        snackbar?.dismiss()
        isEditingQuantity = isInput
        binding?.apply {
            val quantityInput = this.quantityInput
            if (isInput) {
                dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                quantityInput.quantityTextInput.editText?.let {
                    it.requestFocus()
                    AppUtils.instance.showKeyboard(it)
                }
            } else {
                quantityInput.quantityTextInput.editText?.let {
                    AppUtils.instance.hideKeyboardForView(it)
                }
            }
            quantityInput.consQuantityInput.setVisibleOrGone(isInput)
            binding?.consLayoutHolder?.let {
                it.setVisibleOrGone(!isInput)
            }
        }
    }

    private fun openTopUp() {
        binding?.apply {
            // Without a connection the sheet shows a snackbar instead of opening the top-up
            // activity. A successful top-up comes back through launcher and triggers a refresh.
            if (!NetworkUtils.instance.isConnected(context = requireContext())) {
                AppUtils.instance.showSnackbar(this, getString(R.string.this_action_requires_internet))
            } else {
                CoinTopUpActivity.start(
                    ctx = requireContext(),
                    source = "Gift_Page",
                    launcher = launcher
                )
            }
        }
    }

    private fun resetSelection() {
        viewModel.viewState.apply {
            // Takes the default quantity from a new GiftViewState, so the reset follows that
            // class's default. selectedIndex is left unchanged.
            sendGiftQuantity = GiftViewState().sendGiftQuantity
            selectedItem = null
            defaultItem = null
        }
    }

    companion object {

        /**
         * Splits the tabs into a key list and a name list, which the tabs getter zips back
         * together in order.
         */
        fun newInstance(
            clientRole: String,
            listSendQuantities: ArrayList<String>,
            type: String,
            tabs: LinkedHashMap<String, String>
        ) = GiftBottomSheet().apply {
            arguments = Bundle().apply {
                putString("CLIENT_ROLE", clientRole)
                putStringArrayList("SEND_QUANTITIES", listSendQuantities)
                putString("TYPE", type)
                putStringArrayList("TAB_KEYS", ArrayList(tabs.keys))
                putStringArrayList("TAB_NAMES", ArrayList(tabs.values))
            }
        }

    }

}
