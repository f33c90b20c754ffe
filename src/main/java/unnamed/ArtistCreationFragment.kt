/*
 * Shows a grid of one user's channels and loads them from the network in pages of ten. newInstance
 * packs the user, optional extra data and an optional preloaded list into arguments, and onCreate
 * reads them back. onViewCreated wires the grid and then calls renderList, which either shows the
 * preloaded list or calls fetchChannels for page 1. The shared items list is what the adapter
 * draws; a trailing loader item marks that another page may follow. When the adapter calls
 * onLoadMore, the next page is requested and appended. The studio button is shown only when the
 * config flag is on, the profile is the signed-in user's and no items are held.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.user.User
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.PrefUtils

class ArtistCreationFragment : BaseFragment(), ActionCallback {

    private lateinit var ctx: Context
    private lateinit var binding: FragmentArtistCreationBinding
    private lateinit var artistCreationAdapter: ArtistCreationAdapter

    private var user: User? = null
    private var extraData: ExtraData? = null
    private var showCreatorStudioButton = false

    private val viewModel: UserProfileViewModel by viewModels()

    /**
     * The adapter keeps this exact instance. onCreate may replace it because that runs before
     * setupRecyclerView; after that the code only changes it in place and then notifies the
     * adapter.
     */
    private var items: ArrayList<Channel> = ArrayList()
    /**
     * onLoadMore increments this before fetchChannels(loadMore = true) sends it, while any fetch
     * without loadMore resets it to 1.
     */
    private var page = 1
    /**
     * Stays empty when no user was given, and fetchChannels then returns without requesting
     * anything.
     */
    private var userId = ""
    private var username = ""

    companion object {
        /**
         * Items are stored only for a non-empty list. With no list, the fragment fetches page 1
         * itself.
         */
        fun newInstance(user: User?, artistCreation: List<Channel>?, extraData: ExtraData?) =
            ArtistCreationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("USER_DETAILS", user)
                    putParcelable("EXTRA_DATA", extraData)
                    if (artistCreation != null && artistCreation.isNotEmpty()) {
                        putParcelableArrayList("DATA", ArrayList(artistCreation))
                    }
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key exists only when newInstance got a non-empty list, so an empty or absent list
        // leaves items empty and leads to a network fetch.
        if (arguments?.containsKey("DATA") == true) {
            items = arguments?.getParcelableArrayList("DATA") ?: arrayListOf()
        }
        // Checking the raw value first means a null parcel leaves user, userId and username at
        // their defaults.
        if ((arguments?.containsKey("USER_DETAILS") == true) && (arguments?.get("USER_DETAILS") != null)) {
            user = arguments?.getParcelable("USER_DETAILS")
            userId = user?.id ?: ""
            username = user?.userName ?: ""
        }
        if (arguments?.containsKey("EXTRA_DATA") == true) {
            extraData = arguments?.getParcelable("EXTRA_DATA")
        }
        // Defaults to false when no app config or common config is loaded.
        showCreatorStudioButton = PrefUtils.appConfig?.common_config?.show_creator_studio_button ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentArtistCreationBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        renderList()
    }

    private fun renderList(refresh: Boolean = false) {
        // A refresh always refetches page 1; otherwise only an empty list triggers a fetch, and a
        // preloaded list is shown directly.
        if (refresh || items.isEmpty()) {
            binding.errorView.reset()
            fetchChannels()
        } else {
            // A full first page suggests more may exist: 10 preloaded channels become 11 entries
            // with the loader last, while 9 channels get no loader and paging never starts.
            if (items.size >= 10) {
                items.add(Channel(isLoader = true))
            }
            binding.errorView.hide()
            binding.emptyView.visibility = View.GONE
            binding.loadingView.visibility = View.GONE
            updateCreateButtonVisibility()
            binding.recyclerView.visibility = View.VISIBLE
            artistCreationAdapter.notifyDataSetChanged()
            page = 2
        }
    }

    private fun setupRecyclerView() {
        artistCreationAdapter = ArtistCreationAdapter(items, this, extraData)
        binding.recyclerView.adapter = artistCreationAdapter

        val spacing = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(spacing))

        // Items of view type 2 take two spans, all others one.
        (binding.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = if (artistCreationAdapter.getItemViewType(position) != 2) 1 else 2
        }

        binding.retryButton.setOnClickListener {
            renderList(true)
        }
        // Both retry paths pass refresh = true, so they reset the error view and refetch page 1
        // whatever items currently holds.
        binding.errorView.setOnReturnClick { renderList(true) }

        binding.studioButton.setOnClickListener {
            val bundle = Bundle().apply {
                putString("userId", userId)
                putString("username", username)
            }
            // The event carries the id and username of the profile being viewed.
            AnalyticsLogger.logEvent("tambah_karya_clicked", bundle)
            InAppBrowserActivity.start(ctx, "https://studio.example/", ctx.getString(R.string.creator_studio))
        }
    }

    private fun fetchChannels(loadMore: Boolean = false) {
        if (userId.isEmpty()) return
        if (!loadMore) page = 1

        val map = HashMap<String, String>()
        map["page"] = page.toString()
        // Matches the threshold of 10 used to decide whether to append a loader item.
        map["limit"] = "10"
        map["includeEntities"] = "[\"user\"]"

        // Observing with viewLifecycleOwner ties the callbacks to the view, so no results are
        // applied after the view is destroyed.
        viewModel.useCases()
            .getArtistCatalogs
            .getChannels(userId, map)
            .observe(viewLifecycleOwner) { res ->
                if (res?.status == ResourceStatus.SUCCESS) {
                    val data = res.data as List<Channel>?
                    if (!data.isNullOrEmpty()) {
                        // A first-page fetch replaces the list, while a load-more appends to it.
                        if (!loadMore) items.clear()

                        items.addAll(data)
                        // Drops the previous loader so only the newest one ends up last. For
                        // example, 11 entries plus 10 new ones make 21; removing the old loader
                        // leaves 20, and adding a new one gives 21 again.
                        items.find { it.isLoader == true }?.let { items.remove(it) }

                        if (data.size >= 10) {
                            items.add(Channel(isLoader = true))
                        }

                        artistCreationAdapter.notifyDataSetChanged()
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyView.visibility = View.GONE
                        updateCreateButtonVisibility()
                    } else {
                        // An empty result changes the screen only when nothing is held; during
                        // load-more with items shown, the list is left as it is.
                        if (items.isEmpty()) {
                            binding.recyclerView.visibility = View.GONE
                            binding.emptyView.visibility = View.VISIBLE
                            updateCreateButtonVisibility()
                            // The empty message depends on whether the profile belongs to the
                            // signed-in user.
                            if (matchesCurrentUser()) {
                                binding.emptyText.text = ctx.getString(R.string.creation_empty_text_for_self)
                            } else {
                                binding.emptyText.text = ctx.getString(R.string.creation_empty_text_for_user)
                            }
                        }
                    }
                    binding.loadingView.visibility = View.GONE
                } else {
                    // A failure (the request posts no loading status) stops the loading view,
                    // hides the list and the empty view and shows the error, whose retry reloads
                    // page 1.
                    binding.loadingView.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                    binding.emptyView.visibility = View.GONE
                    updateCreateButtonVisibility()
                    binding.errorView.handleError(res?.message)
                    return@observe
                }
                // errorView is hidden after every success.
                binding.errorView.hide()
            }
    }

    private fun updateCreateButtonVisibility() {
        // All three conditions must hold, so the button appears only on the user's own empty
        // profile when the config allows it.
        if (showCreatorStudioButton && matchesCurrentUser() && items.isEmpty()) {
            binding.studioButton.visibility = View.VISIBLE
        } else {
            binding.studioButton.visibility = View.GONE
        }
    }

    private fun matchesCurrentUser(): Boolean {
        // A match on either id or username is enough, and the current user is read from PrefUtils
        // once for each comparison.
        return (userId == PrefUtils.getCurrentUser()?.id || username == PrefUtils.getCurrentUser()?.userName)
    }

    /**
     * Before the view exists, this only stores the user and userId. username always keeps its
     * earlier value.
     */
    fun setUserAndChannels(userDetails: User?, artistCreation: List<Channel>?) {
        user = userDetails
        userId = user?.id ?: ""

        if (::binding.isInitialized) {
            items.clear()
            if (!artistCreation.isNullOrEmpty()) {
                items.addAll(artistCreation)
            }
            // Fetches page 1 for the new userId, and a non-empty response then replaces the items
            // copied in just above.
            renderList(true)
        }
    }

    override fun onLoadMore() {
        page++
        val position = items.indexOf(Channel(isLoader = true))
        if (position != -1) {
            // Flags the footer as loading and redraws only that row while the next page is
            // requested.
            items[position].loading = true
            artistCreationAdapter.notifyItemChanged(position)
        }
        fetchChannels(loadMore = true)
    }
}
