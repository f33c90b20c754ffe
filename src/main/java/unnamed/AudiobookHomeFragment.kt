/*
 * Shows the audiobook home screen as a vertical list of segments fetched page by page, with a
 * banner segment kept at the top. Loads start from onResume, swipe refresh, the error view's
 * return button, visibility changes and the adapter's load-more callback, and all of them go
 * through loadSegments or loadPage. Those methods observe view-model LiveData and pass results to
 * bindPage. The adapter, the impression tracker and the banner and card helpers all share the
 * segments list, so it is edited in place and followed by adapter notifications. The fields page,
 * totalCount and needsReload carry paging state between these calls.
 */
package unnamed

import android.content.Context
import noice.app.modules.dashboard.model.HomeBanner
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import kotlin.math.ceil

class AudiobookHomeFragment : BaseFragment(),
    LoadMoreAdapter.OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

    companion object{
        const val SPAN = 8
    }

    //  Declarations ...................
    private val viewModel : DashboardViewModel by viewModels()
    private lateinit var binding : LiveBinding
    private lateinit var ctx : Context
    private lateinit var adapter : SegmentAdapter
    /**
     * Set by onVisibilityChanged and cleared at the start of every loadSegments call; while true,
     * the next onResume forces a first-page reload with the loader shown.
     */
    private var needsReload = false
    private var pagination : ImpressionTracker?= null
    private val segments: ArrayList<HomeSegment> = arrayListOf()
    private val banners: ArrayList<HomeBanner> = arrayListOf()
    /**
     * One-based number of the page last requested; loadPage sends it as the offset parameter, so
     * offset holds a page number, not an item count.
     */
    private var page = 1
    private val pageSize = 4
    /**
     * -1 means the total is unknown, and onLoadMore then never turns loading more off.
     */
    private var totalCount = -1


    //  Lifecycle methods ...................
    override fun onAttach(context: Context){
        super.onAttach(context)
        this.ctx = context
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        binding = LiveBinding.inflate(layoutInflater,container,false)
        return binding.root
    }
    override fun onDestroyView() {
        // The adapter is created in setupViews, so this relies on onViewCreated having run for
        // this view.
        adapter.release()
        super.onDestroyView()
    }
    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.Main).launch {
            // Forces a fresh first page when a reload is pending or paging never moved past page
            // 1. The loader appears only when a reload is pending or nothing is loaded yet.
            loadSegments((needsReload || page == 1),  (needsReload || segments.isEmpty()))
        }
        val bundle = Bundle()
        bundle.putString("screen_name", "Home_Audiobook")
        bundle.putString("previousScreen", "Home")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

    }


    //  Views initialization
    private fun setupViews(){
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.swipeRefresh.setOnRefreshListener(this)

        binding.audioBookRecycler.layoutManager = CustomLLManager(ctx,RecyclerView.VERTICAL,false)

        // The adapter is a fragment field and outlives the view, so a recreated view reattaches
        // the same adapter and its segments instead of building a new one.
        if(!::adapter.isInitialized)
            adapter = SegmentAdapter(binding.audioBookRecycler,segments,this,"Audiobook")
        else
            adapter.setupRecyclerView(binding.audioBookRecycler)

        binding.audioBookRecycler.adapter = adapter

        binding.errorView.setOnReturnClick {
            onReturnClick()
        }
        // A new tracker is built for each view, over the same shared segments list the adapter
        // uses.
        pagination = ImpressionTracker(binding.audioBookRecycler,segments,"Audiobook")
        pagination!!.start()

    }



    //  Events ..................
    private fun onReturnClick(){
        loadSegments(true)
    }



    //  Helper methods ..................
    private fun loadSegments(forced : Boolean = false,showLoader : Boolean = true){
        needsReload = false

        // With cached segments and no force, nothing is fetched: page is advanced and the existing
        // list is redrawn.
        if(forced || segments.isEmpty()){
            if(showLoader)
                showLoader()
            loadPage(false)
        }
        else{
            page++
            adapter.notifyDataSetChanged()
            stopLoading()
        }
        // Banner loading observes with viewLifecycleOwner, so it only runs while the fragment is
        // attached and not being removed.
        if(!isDetached && !isRemoving && isAdded) {
            if(forced || banners.isEmpty())
                loadBanners()
            else
                insertBanners()
        }
    }

    private fun handleError(msg : String?){
        if(segments.isEmpty())
            showErrorView(msg)
        else
            stopLoading()
    }

    private fun bindPage(isLoadingMore : Boolean, pageToLoad: Int, resource : Resource<BaseModel<List<HomeSegment>>>){
        // Runs on every emission, including cached LOADING ones, so the load-more limit tracks the
        // latest known total.
        totalCount = resource.data?.meta?.totalCount ?: -1
            if(resource.data?.data != null) {
                // Load-more pages are tagged with their page number before appending, so a later
                // cached rebind of the same page can find and replace them.
                if(isLoadingMore){
                    resource.data?.data?.forEach {
                        it.segmentPage = pageToLoad
                    }
                    adapter.appendItems(resource.data?.data!!)
                }
                else {
                    var adapterList : ArrayList<HomeSegment> = arrayListOf()
                    adapterList.addAll(resource.data!!.data!!)
                    // The banner segment is kept at index 0 of a first-page list whenever banners
                    // are already known.
                    if(banners.isNotEmpty()){
                        adapterList.add(0, HomeSegment("banners", banners))
                    }

                    adapterList.forEach {
                        it.segmentPage = pageToLoad
                    }

                    // With a cache hit, rows of the same page are swapped and the other pages are
                    // kept. Example: segments [A,B from page 1, C from page 2] plus new page-1
                    // rows [X,Y] become [X,Y,C].
                    if(resource.wasCacheAvailable == true){
                        segments.filter { it?.segmentPage == pageToLoad }.forEach {
                            segments.remove(it)
                        }
                        adapterList.addAll(segments)
                        segments.clear()
                        segments.addAll(adapterList)
                        adapter.notifyDataSetChanged()
                    }
                    else {
                        adapter.replaceItems(adapterList)
                    }
                }
                // Card contents are requested only after the list is final, because their
                // positions are looked up in segments.
                loadMoengageCards()

                stopLoading()
            }
    }

    private fun showErrorView(msg : String?){
        adapter.setLoadMoreEnabled(false)
        binding.errorView.handleError(msg, type = "Home_Audiobook", errorName = msg)
    }
    private fun showLoader(){
        binding.errorView.showCustomLayout(R.layout.for_you_loader)
    }

    private fun loadBanners(){
        viewModel.loadCachedContent("audiobook","noice_book_banner").observe(viewLifecycleOwner){
            // Accepts cached data (LOADING) or fresh data (SUCCESS), but only when at least one
            // banner is present.
            if((it?.status == ResourceStatus.LOADING || it?.status == ResourceStatus.SUCCESS) && !it?.data?.data.isNullOrEmpty()){
                updateBanners(it)
            }
        }
    }

    private fun updateBanners(resource : Resource<BaseModel<List<HomeBanner>>>){
        if(!resource.data?.data.isNullOrEmpty()){
            banners.clear()
            banners.addAll(resource.data?.data!!)
            insertBanners()
        }else
            CacheUtils.instance.deleteCachedData("noice_book_banner")
    }


    //  Webservices
    fun loadPage(isLoadingMore : Boolean = false){
        if(!isLoadingMore)
            page = 1

        val params = HashMap<String,String>()
        params["page"] = "audiobook"
        params["offset"] = page.toString()
        params["limit"] = pageSize.toString()



        // Captured so that every later emission of this request is tagged with the page it asked
        // for, even if page changes meanwhile.
        val pageToLoad = page

        if(!isDetached && !isRemoving && isAdded) {
            viewModel.fetchDashboardSection(params, "noice_book")
                .observe(viewLifecycleOwner) {
                    // A null emission is treated as a failed load: it shows the error view or
                    // stops the loader, and ends the refresh spinner.
                    it ?: run {
                        handleError(null)
                        binding.swipeRefresh.isRefreshing = false
                        return@observe
                    }

                    // Ads rows survive only with content and a known user whose isSubscribed is
                    // false; a null user drops them. Other rows need content, unless their view
                    // type marks them as cards filled later by loadMoengageCards.
                    it.data?.data = it.data?.data?.filter { item ->
                        if(item.viewOptions?.viewType == "ads")
                            !item.content.isNullOrEmpty() && PrefUtils.instance.currentUser?.isSubscribed == false
                        else
                            //  In case of widget with data
                            if(!item.content.isNullOrEmpty())
                                true
                            //  In case of widget with lazy data
                            else item.viewOptions?.viewType == "moengage_cards"

                    }?.toCollection(ArrayList())


                    when (it.status) {
                        ResourceStatus.LOADING -> {
                            if(!it.data?.data.isNullOrEmpty()){
                                bindPage(isLoadingMore,pageToLoad,it)
                            }
                        }
                        ResourceStatus.SUCCESS -> {
                            if(!it.data?.data.isNullOrEmpty()){
                                bindPage(isLoadingMore,pageToLoad,it)
                            }
                            else{
                                // An empty success after content is on screen means the list has
                                // ended, so load-more is switched off instead of showing an error.
                                if(segments.isNotEmpty()){
                                    stopLoading()
                                    adapter.setLoadMoreEnabled(false)
                                }
                                else
                                    showErrorView(it.message)
                            }
                            binding.swipeRefresh.isRefreshing = false
                        }
                        else -> {
                            handleError(it.message)
                            binding.swipeRefresh.isRefreshing = false
                        }
                    }
                }
        }
    }



    //  Secondary methods ..................
    private fun stopLoading(){
        binding.errorView.hide()
    }


    private fun loadMoengageCards() {
        lifecycleScope.launch(Dispatchers.Main) {
            val segmentWithCards =
                segments.filter { it?.viewOptions?.viewType == "moengage_cards" }

            segmentWithCards.forEach {
                // The card loader gets the segment's current index in the shared list, together
                // with the list and the adapter.
                val position = segments.indexOf(it)
                // Only the first category of the segment is passed, and an empty string when it
                // has none.
                AppUtils.instance.loadSegmentContent(ctx, it.viewOptions?.moengageCategories?.firstOrNull() ?: "", position,
                    segments, adapter)
            }
        }
    }

    fun refreshList(){
        pagination?.refresh()
        binding.audioBookRecycler.scrollBy(1,1)
    }

    //  Helper methods ..................
    private fun insertBanners(){
        if(segments.isNotEmpty()){
            // Any earlier banner segment is removed first, so the list holds at most one banner
            // segment after this runs.
            var currentBanners = segments.firstOrNull { it?.id == "banners" }
            if(currentBanners != null){
                segments.remove(currentBanners)
            }
            currentBanners = HomeSegment("banners", banners)
            // Tagged as page 1 so that a cached first-page rebind in bindPage removes it together
            // with the rest of page 1.
            currentBanners!!.segmentPage = 1
            segments.add(0,currentBanners!!)
            adapter.notifyDataSetChanged()
        }
    }



    //  Listeners
    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        this.page = page + 1
        // Example: totalCount 10 and pageSize 4 give ceil(2.5) = 3 pages. A callback with page 2
        // sets this.page to 3 and loads it. A callback with page 3 sets this.page to 4, and 3 < 4
        // turns load-more off.
        if(totalCount != -1 && ceil((totalCount.toDouble() / pageSize)).toInt() < this.page)
            adapter.setLoadMoreEnabled(false)
        else{
            loadPage(true)
        }
    }

    override fun onRefresh() {
        // Always forces page 1 again; the full loader appears only when neither segments nor
        // banners are loaded, otherwise the swipe spinner is the only cue.
        loadSegments(true,(segments.isEmpty() && banners.isEmpty()))
        EventBus.getDefault().post(EventMessage(null, 194))

    }


    //  Interface methods ..................

    fun onVisibilityChanged(isVisible : Boolean){
        // When hidden, only the flag is set and the reload waits for the next onResume; when
        // visible, loadSegments runs at once and clears the flag again.
        needsReload = true
        if(isVisible)
            loadSegments(true,true)
    }
}
