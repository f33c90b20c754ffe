/*
 * Shows the user's coin balance and a paged list of coin transactions, fed by a view model, a
 * wallet observer and EventBus events. On view creation it sets up the list, toolbar and top-up
 * buttons, shows or animates the balance, then shows a progress view and requests page 1 of the
 * history. Each history response fills the adapter, shows the empty state or stops paging, and the
 * first one with data may start a one-time onboarding tooltip tour. Scrolling asks for further
 * pages through onLoadMore, and pull-to-refresh restarts from page 1. A top-up event received
 * while visible plays a success message and animates the balance from its shown value to the
 * wallet value.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.coins.viewmodel.CoinHistoryViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils

class CoinHistoryFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and used for colours, drawables, strings and starting the top-up activity.
     */
    private lateinit var ctx: Context
    private lateinit var binding: CoinHistoryBinding
    private var adapter: CoinHistoryAdapter? = null
    /**
     * While true, wallet updates do not overwrite the balance, so the top-up animation can run;
     * handleTopUpResult clears it.
     */
    private var topUpFlow: Boolean = false
    private var tooltip: TooltipDialogFragment? = null
    private var negativeBalanceTooltip: TooltipDialogFragment? = null
    /**
     * Set on the first history result that carries data, so the onboarding check runs at most once
     * per fragment instance.
     */
    private var onboardingShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the fragment was created without arguments or without this key.
        topUpFlow = arguments?.getBoolean(TOP_UP_FLOW, false) ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CoinHistoryBinding.inflate(inflater, container, false)
        // Registration is tied to the view's lifetime and undone in onDestroyView, because the
        // event handler touches the binding.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Passing false skips a second history load, since resetErrorView loads page 1 right after
        // this.
        handleTopUpResult(false)
        resetErrorView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun setupViews() {
        binding.pullToRefresh.setOnRefreshListener(this)
        // The click handler opens the transaction sheet for items whose isAllowedType is true and
        // the subscription detail sheet for all others, passing the item id as a string.
        adapter = CoinHistoryAdapter(
            binding.coinHistoryRecycler,
            transactions,
            this,
            viewModel,
            onCoinHistoryItemClicked = { item ->
                val transaction = item as CoinTransactionHistory
                if (transaction.isAllowedType) {
                    CoinTransactionSheet.show(
                        childFragmentManager,
                        transaction.id.toString()
                    )
                } else {
                    SubscriptionDetailSheet.show(
                        childFragmentManager,
                        transaction.id.toString()
                    )
                }
            }
        )
        binding.coinHistoryRecycler.adapter = adapter
        binding.coinHistoryRecycler.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.dp16
                )
            )
        )
        binding.toolbar.setBackClick {
            activity?.onBackPressed()
        }
        binding.toolbar.setRightIconListener {
            CoinInfoSheet.FACTORY.show(childFragmentManager)
        }
        binding.topUpBtn.setOnClickListener {
            openTopUp()
        }
        binding.topUpBtnEmptyView.setOnClickListener {
            openTopUp()
        }
        WalletManager.observeWallet(viewLifecycleOwner) {
            // Skipped while topUpFlow is true so the running coin animation is not replaced by the
            // plain formatted balance.
            if (it != null && !topUpFlow) {
                updateBalance()
            }
        }
    }

    private fun animateCoins(start: Int, end: Int) {
        val valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator.duration = 2000 // duration in milliseconds of the animation
        // Each animation frame writes the current interpolated integer as comma-formatted text
        // into the balance view.
        valueAnimator.addUpdateListener { animator ->
            binding.coins.text = Utils.formatWithCommas(animator.animatedValue as Int)
        }
        valueAnimator.start()
    }

    private fun handleFirstLoad() {
        // Marked before the checks, so a disabled experiment or an already-seen onboarding also
        // stops later results from retrying.
        onboardingShown = true
        if (ExperimentUtils.isCoinFeatureEnabled() && PrefUtils.isCoinOnboardingShown().not()) {
            showOnboarding()
        }
    }

    private fun handleTopUpResult(openScreenFlow: Boolean) {
        if (topUpFlow) {
            // Cleared first so later wallet updates refresh the balance normally and a repeat call
            // does not replay the success message.
            topUpFlow = false
            Utils.showSuccessPayHud(binding, getString(R.string.top_up_success))
            // Only the event path reloads history, because on view creation resetErrorView already
            // triggers the load.
            if (openScreenFlow) {
                loadHistory()
            }
            val oldBalance =
                binding.coins.text.toString().replace(".", "").toIntOrNull() ?: 0
            val newBalance =
                WalletManager.getBalanceValue() ?: 0
            animateCoins(oldBalance, newBalance)
            binding.coinImg.playAnimation()
        } else {
            updateBalance()
        }
    }

    private fun loadHistory(isReloading: Boolean = false) {

        // A fresh load restarts at page 1, while a load-more call keeps the page number onLoadMore
        // already set.
        if (isReloading.not()) page = 1

        val params = mapOf(
            Pair(
                "page",
                page.toString()
            ),
            Pair(
                "limit",
                pageSize.toString()
            )
        )

        // Also passes whether the pull-to-refresh spinner is active at the moment of the call.
        val result = viewModel.getHistory("coin_wallet_history", params, binding.pullToRefresh.isRefreshing)

        result.observe(viewLifecycleOwner) { historyResources ->
            val history = historyResources?.data as? BaseModel<*>
            when (historyResources?.status) {
                ResourceStatus.SUCCESS -> {
                    // The unchecked cast gives null when the payload is not a list, which is then
                    // handled like an empty page.
                    val list = history?.data as? List<CoinTransactionHistory>
                    if (list.isNullOrEmpty().not()) {
                        updateTransactions(isReloading, list)
                    } else if (transactions.isEmpty()) displayEmptyState() else {
                        finishLoading()
                        adapter?.setLoadMoreEnabled(false)
                    }
                    if (onboardingShown.not()) {
                        handleFirstLoad()
                    }
                }

                ResourceStatus.LOADING -> {
                    // Data present during LOADING is shown at once, and the onboarding check can
                    // run on it; an empty LOADING result changes nothing, so the progress view
                    // stays.
                    val list = history?.data as? List<CoinTransactionHistory>
                    if (list.isNullOrEmpty().not()) {
                        updateTransactions(isReloading, list)
                        if (onboardingShown.not()) {
                            handleFirstLoad()
                        }
                    }
                }

                else -> {
                    // Any other status shows the empty state when nothing is listed, otherwise
                    // keeps the current items, stops the spinners and turns off load-more.
                    if (transactions.isEmpty()) displayEmptyState() else {
                        finishLoading()
                        adapter?.setLoadMoreEnabled(false)
                    }
                }
            }
        }
    }

    private fun updateTransactions(isReloading: Boolean, list: List<CoinTransactionHistory>?) {
        // Repeats the empty check so an empty list never hides the empty view or shows the
        // recycler.
        if (list.isNullOrEmpty().not()) {
            adapter?.updateItems(isReloading, list)
            binding.emptyView.visibility = View.GONE
            binding.coinHistoryRecycler.visibility = View.VISIBLE
            finishLoading()
        }
    }

    private fun openTopUp() {
        CoinTopUpActivity.start(
            ctx,
            "Coin_History_Page"
        )
    }

    /**
     * Hides the initial progress or error view and stops the swipe spinner; called on every path
     * that ends a load.
     */
    private fun finishLoading() {
        binding.errorView.hide()
        binding.pullToRefresh.isRefreshing = false
    }

    private fun showOnboarding() {
        // The helper coin image and gradient header background stay visible during the tour and
        // are cleared by the listener on any tooltip click.
        binding.coinImgForToolTip.visibility = View.VISIBLE
        binding.coinsHeaderLayout.background =
            ContextCompat.getDrawable(ctx, R.drawable.gradient_coins_bg)
        tooltip = TooltipBuilder()
            .setListener(object : SelectionListener<Boolean> {
                override fun onItemClicked(item: Boolean, position: Int) {
                    binding.coinImgForToolTip.visibility = View.GONE
                    binding.coinsHeaderLayout.background = null
                    when (position) {
                        // Position 99 dismisses the whole tour and records onboarding as seen;
                        // position 88 records the clicked boolean instead.
                        99 -> {
                            tooltip?.dismissTooltip()
                            PrefUtils.setCoinOnboardingShown(true)
                        }

                        88 -> PrefUtils.setCoinOnboardingShown(item)
                    }
                    // Restores the full height that may have been shrunk to wrap-content before
                    // the tour when the list was empty.
                    if (item) binding.onBoardingLayout.layoutParams.height =
                        ViewGroup.LayoutParams.MATCH_PARENT
                }
            })
            .setPositiveButtonText(ctx.getString(R.string.continue_txt))
            .setNegativeButtonText(ctx.getString(R.string.skip_eng))
            .setOverlayColor(R.color.black70)
            .setShowSkip(true)
            .setTooltipWidth(ctx.resources.getDimensionPixelSize(R.dimen.dp264))
            .build()
        tooltip?.showTutorial(
            requireActivity(),
            childFragmentManager,
            ArrayList<TooltipItem>().apply {
                add(
                    TooltipItem(
                        binding.coinsHeaderLayout as ConstraintLayout,
                        getString(R.string.tooltip_title_coin1),
                        bgColor = ContextCompat.getColor(
                            ctx, android.R.color.transparent
                        ),
                        settingType = 20
                    )
                )
                add(
                    TooltipItem(
                        binding.topUpBtn,
                        getString(R.string.tooltip_title_coin2),
                        bgColor = ContextCompat.getColor(
                            ctx, android.R.color.transparent
                        ),
                        settingType = 0
                    )
                )
                // With no items, the onboarding layout is shrunk to wrap-content before it is
                // added as the third tooltip target.
                if (adapter?.itemCount == 0){
                    binding.onBoardingLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                add(
                    TooltipItem(
                        binding.onBoardingLayout,
                        getString(R.string.tooltip_title_coin3),
                        bgColor = ContextCompat.getColor(
                            ctx, android.R.color.transparent
                        ),
                        buttonText = getString(R.string.done),
                        settingType = 0,
                        gravity = 81
                    )
                )
            }
        )
    }

    companion object {
        const val TOP_UP_FLOW = "TOP_UP_FLOW"
        /**
         * Stores the flag under TOP_UP_FLOW, which onCreate reads back.
         */
        fun newInstance(topUpFlow: Boolean): CoinHistoryFragment {
            return CoinHistoryFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(
                        TOP_UP_FLOW, topUpFlow
                    )
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads from page 1 and re-reads the wallet balance.
     */
    override fun onRefresh() {
        loadHistory()
        updateBalance()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoinTopUpEvent(event: EventMessage) {
        // Only event code 209 is handled; setting topUpFlow first makes handleTopUpResult take the
        // animated path and reload the history.
        if (event.eventCode == 209) {
            topUpFlow = true
            handleTopUpResult(true)
        }
    }

    private fun showNegativeBalanceTooltip() {
        // Returns early while the tooltip is still attached, so repeated balance updates do not
        // stack tooltips.
        if (negativeBalanceTooltip?.isAdded == true) return
        negativeBalanceTooltip = TooltipBuilder()
            .setOverlayColor(android.R.color.transparent)
            .setTooltipColor(R.color.brown)
            .setTextSize(R.dimen.sp12)
            .setTextColor(R.color.light_red)
            .setHorizontalPadding(8)
            .setVerticalPadding(8)
            .setAutoDismiss(true)
            .build()
        negativeBalanceTooltip?.showTutorial(
            requireActivity(),
            childFragmentManager,
            arrayListOf(
                TooltipItem(
                    binding.coins, getString(R.string.negative_balance_text),
                    bgColor = ContextCompat.getColor(
                        ctx, android.R.color.transparent
                    )
                )
            )
        )
    }

    private fun updateBalance() {
        // A missing wallet value counts as 0, which takes the non-negative branch.
        val balance = WalletManager.getBalanceValue() ?: 0
        if (balance < 0) {
            binding.coins.setTextColor(ContextCompat.getColor(ctx, R.color.pinkish_red))
            showNegativeBalanceTooltip()
        } else {
            // A non-negative balance dismisses any negative-balance tooltip still open and resets
            // the text colour to white.
            negativeBalanceTooltip?.dismiss()
            binding.coins.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        }
        // The text comes from the wallet's own formatting, whatever the sign of the balance.
        binding.coins.text = WalletManager.getFormattedBalance()
    }

    private fun resetErrorView() {
        // The progress view shown here stays until finishLoading or displayEmptyState hides it
        // when the first result arrives.
        binding.errorView.showProgress()
        loadHistory()
    }

    private val viewModel: CoinHistoryViewModel by viewModels()
    private val transactions = ArrayList<CoinTransactionHistory>()
    private var page = 1
    private val pageSize = 20

    private fun displayEmptyState() {
        adapter?.setLoadMoreEnabled(false)
        binding.emptyView.visibility = View.VISIBLE
        binding.coinHistoryRecycler.visibility = View.GONE
        finishLoading()
    }

    /**
     * Sets the next page to one past the reported page, for example page 1 with 20 items loads
     * page 2.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        // A full page, at least pageSize (20) items, means more may follow; with fewer, for
        // example 15, load-more is turned off and no request is made.
        if (totalItemsCount > pageSize - 1) {
            loadHistory(true)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }
}
