/*
 * Shows one user's followers or followees in a paged list. It reads the user id and mode from the
 * fragment arguments, builds the adapter in setupViews, then has loadUsers request pages from the
 * view model and pass them to bindUsers. The adapter's load-more callback moves to the next page.
 * Follow and unfollow events from the EventBus update rows in place and send a follow action for
 * rows this list holds.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.follow.FollowUser
import noice.app.modules.follow.FollowViewModel
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import androidx.lifecycle.LiveData
import unnamed.LoadMoreAdapter.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowListFragment : BaseFragment(), OnLoadMoreListener {
    companion object {
        private const val GONE: Int = 8

        /**
         * The two argument keys must match the ones onCreate reads back; isFollowers picks the
         * followers mode, otherwise the list shows followees.
         */
        fun newInstance(userId: String, isFollowers: Boolean): FollowListFragment {
            val args = Bundle()
            args.putString("USER_ID", userId)
            args.putBoolean("IS_FOLLOWERS", isFollowers)
            val fragment = FollowListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so any code that touches binding before then throws.
     */
    private lateinit var binding: FollowListBinding
    private var adapter: FollowAdapter? = null
    /**
     * Set in onAttach and later cast to AppCompatActivity for the back button, so the host must be
     * an AppCompatActivity.
     */
    private lateinit var mContext: Context
    private var userId: String? = null
    private var isFollowers: Boolean = false

    private val viewModel: FollowViewModel by viewModels()
    /**
     * One-based page sent with each request; loadUsers resets it to 1 for a fresh load and
     * onLoadMore advances it.
     */
    private var page = 1
    private var limit = 20
    /**
     * The list handed to the adapter, which event handlers check by identity and prepareUsers
     * removes the placeholder row from.
     */
    private val users = arrayListOf<FollowUser>()
    private fun hideLoader() = binding.errorView.hide()

    private fun setupViews() {
        adapter = FollowAdapter(binding.rvUser, this, users)
        binding.rvUser.adapter = adapter
        // Only the following mode sets an empty subtitle, so the followers mode keeps whatever
        // subtitle the layout provides.
        binding.toolbar.setRightTextVisibility(GONE)
        if (isFollowers) {
            binding.toolbar.setToolbarTitle(getString(R.string.followers))
            binding.emptyImage.setImageResource(R.drawable.ic_no_followers)
            binding.emptyTitle.text = getString(R.string.no_follower)
        } else {
            binding.toolbar.setToolbarTitle(getString(R.string.following))
            binding.emptyImage.setImageResource(R.drawable.ic_no_following)
            binding.emptyTitle.text = getString(R.string.no_following)
            binding.emptySubtitle.text = getString(R.string.cari_temenbiar_seru)
        }
        // Retry from the error view always restarts at page 1.
        binding.errorView.setOnReturnClick { loadUsers(false) }
        binding.toolbar.setBackClick {
            (mContext as AppCompatActivity).onBackPressed()
        }
    }

    fun loadUsers(loadMore: Boolean) {
        if (!loadMore) {
            page = 1
        }
        // The full loader shows only while the list is empty, so loading more pages never covers
        // rows already shown.
        if (adapter?.itemCount == 0) binding.errorView.showLoading(R.layout.follow_loader_layout)
        val params = HashMap<String, Any>()
        params["includeEntity"] = "true"
        params["page"] = page.toString()
        params["limit"] = limit.toString()
        // Here the local users is a JSON array holding the one id, shadowing the field; for id u1
        // it is ["u1"] and name becomes u1_followers or u1_followee.
        val sb = "$userId"
        val userArr = arrayOf(userId)
        val users = Gson().toJson(userArr)
        val name: String
        // Followers are requested by entity id with guests excluded, while followees are requested
        // by user id.
        if (isFollowers) {
            params["entityIds"] = users
            params["excludeGuest"] = "true"
            name = "${sb}_followers"
        } else {
            params["userIds"] = users
            name = "${sb}_followee"
        }
        (viewModel.getFollowList(params, name) as LiveData<Resource<*>?>).observe(viewLifecycleOwner) { result ->
            hideLoader()
            val response = result?.data as BaseModel<List<FollowUser>>?
            val guestCount = response?.meta?.guestCount ?: 0
            // The guest count is read from meta before the status is checked, so even a loading or
            // failed result updates it, defaulting to 0.
            adapter?.setGuestCount(guestCount)
            val data = response?.data
            when (result?.status) {
                ResourceStatus.LOADING -> {
                    // A loading result is bound only when it already carries rows; otherwise the
                    // loader stays until the final status arrives.
                    if (!data.isNullOrEmpty()) {
                        bindUsers(result, loadMore)
                    }
                }
                ResourceStatus.SUCCESS -> {
                    when {
                        !data.isNullOrEmpty() -> {
                            bindUsers(result, loadMore)
                        }
                        (adapter?.itemCount == 0) || !loadMore -> {
                            if (adapter?.realItemCount() == 0) {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.rvUser.visibility = View.GONE
                            } else {
                                bindUsers(result, false)
                            }
                        }
                        else -> {
                            // An empty page while loading more means the end was reached, so
                            // paging stops.
                            adapter?.setLoadMoreEnabled(false)
                            hideLoader()
                        }
                    }
                }
                else -> {
                    // Any other status also stops paging, so a failed page is not retried by
                    // scrolling. A failed first page shows the error, whose retry reloads page 1.
                    adapter?.setLoadMoreEnabled(false)
                    hideLoader()
                    if (!loadMore) binding.errorView.handleError(result?.message)
                }
            }
        }
    }

    private fun prepareUsers(usersArr: List<FollowUser>?): List<FollowUser>? {
        // The first page bound into an empty adapter gets no placeholder row.
        if (adapter?.realItemCount() == 0) return usersArr ?: arrayListOf()
        // Keep a single guest placeholder row at the end of the list
        var newList = usersArr
        // Any earlier placeholder equal to this one is removed from users before the new one is
        // added, so only the newest batch ends in a placeholder.
        val guess = FollowUser("guest_view")
        val index = users.indexOf(guess)
        if (index != -1) {
            users.removeAt(index)
        }
        // Copies into a new ArrayList so adding the placeholder never changes the list that came
        // from the response.
        newList = ArrayList(newList ?: arrayListOf())
        newList.add(guess)
        return newList
    }

    private fun bindUsers(result: Resource<*>?, isLoadMore: Boolean) {
        val response = result?.data as BaseModel<List<FollowUser>>?
        val usersArr = response?.data
        when {
            (isLoadMore) -> adapter?.appendItems(prepareUsers(usersArr).orEmpty())
            else -> adapter?.replaceItems(prepareUsers(usersArr).orEmpty())
        }
        hideLoader()
    }

    private fun sendFollowAction(userId: String, actionValue: Double) {
        // viewLifecycleOwner throws when there is no view, so an event that arrives after the view
        // is destroyed sends nothing.
        if (view == null) return
        val currentUser = PrefUtils.user
        // actionValue is 1.0 for follow and 0.0 for unfollow; the target is the user id and the
        // actor is the current user's id.
        val action = MediaAction(UserAction.FOLLOW.action, actionValue, userId, "user", "${currentUser?.id}", "user", null)
        viewModel.getDashboardMedia(action).observe(viewLifecycleOwner) {
        }
    }

    /**
     * Updates the first stored user action of the row to the new value, or creates a follow action
     * when none exist, then redraws that row; a null row is ignored.
     */
    private fun updateFollowAction(actionValue: Double, followUser: FollowUser?) {
        if (followUser != null) {
            if (followUser.user?.meta == null) {
                // A missing meta is created first so the action list below has somewhere to go.
                followUser.user?.meta = Community()
            }
            if (followUser.user?.meta?.userActions.isNullOrEmpty().not()) {
                val action = followUser.user?.meta?.userActions?.get(0)
                when {
                    (action != null) -> action.actionValue = actionValue
                }
                if (action != null) {
                    followUser.user?.meta?.userActions?.set(0, action)
                    adapter?.notifyItemChanged(followUser)
                }
            } else {
                followUser.user?.meta?.userActions = ArrayList()
                val currentUser = PrefUtils.user
                val action = MediaAction(UserAction.FOLLOW.action, actionValue, followUser.user?.id ?: followUser.userId, "user", "${currentUser?.id}", "user", null)
                followUser.user?.meta?.userActions?.add(action)
                adapter?.notifyItemChanged(followUser)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events keep arriving while the view is
        // torn down and rebuilt; handlers use adapter through null checks.
        EventBus.getDefault().register(this)
        userId = this.arguments?.getString("USER_ID")
        isFollowers = this.arguments?.getBoolean("IS_FOLLOWERS") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FollowListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        when (event.eventCode) {
            // follow from a list item
            149 -> {
                val followUser = event.data as FollowUser
                adapter?.notifyItemChanged(followUser)
                // Only the list holding the tapped row sends the action.
                if (users.none { it === followUser }) return
                // An empty id is sent when neither the nested user nor the row carries one.
                val id = followUser.user?.id ?: followUser.userId ?: ""
                sendFollowAction(id, 1.0)
            }
            // unfollow from a list item
            150 -> {
                val followUser = event.data as FollowUser
                adapter?.notifyItemChanged(followUser)
                if (users.none { it === followUser }) return
                val id = followUser.user?.id ?: followUser.userId ?: ""
                sendFollowAction(id, 0.0)
            }
            // follow state changed elsewhere
            151 -> {
                val user = event.data as User
                // Events from elsewhere carry a User, so the adapter's lookup finds the matching
                // row, which may be null if this list doesn't show that user.
                val followUser = adapter?.findFollowUser(user)
                updateFollowAction(1.0, followUser)
            }
            // unfollow state changed elsewhere
            152 -> {
                val user = event.data as User
                val followUser = adapter?.findFollowUser(user)
                updateFollowAction(0.0, followUser)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first because loadUsers reads the adapter and binding.
        setupViews()
        loadUsers(false)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // A full first page means more may follow: with limit 20, a total of 20 or more loads page
        // + 1, while 19 or fewer turns paging off.
        if (totalItemsCount > (limit - 1)) {
            this.page = page + 1
            loadUsers(true)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }
}
