/*
 * Shows the user's saved genres in a list and lets them open either the genre editor or a login
 * dialog. After setup wires the header, the error view and the list, refreshState fetches the
 * stored genre preference and observes it, and updateGenres replaces the items list whenever data
 * arrives. An event bus subscription also replaces items when a matching event comes in. That
 * subscription lives from onCreateView until onDestroyView. The skip and continue buttons both run
 * the same login and onboarding check, then open the dialog or the editor.
 */
package unnamed

import noice.app.modules.onboarding.adapter.GenreAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.EditGenreActivity
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GenreOnboardingFragment : BaseFragment() {
    /**
     * Host context saved in onAttach; the click handlers cast it to activity types, so it must be
     * set before any click.
     */
    private lateinit var ctx: Context

    private val viewModel by viewModels<UserProfileViewModel>()
    private lateinit var adapter: GenreAdapter
    private lateinit var binding: GenreOnboardingBinding
    /**
     * Backing list for the display; it is changed in place and never reassigned, and each change
     * is followed by notifyDataSetChanged.
     */
    private var items = ArrayList<Genre>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GenreOnboardingBinding.inflate(inflater, container, false)
        // Registering here and unregistering in onDestroyView means events reach this fragment
        // only while the binding and the adapter exist.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        when (event.eventCode) {
            197 -> {
                // Data that is not a List ends the handling with no change; elements that are not
                // Genre are dropped by the filter below.
                val genres = event.data as? List<*> ?: return
                // Clear current items
                items.clear()
                // Add new genres
                items.addAll(genres.filterIsInstance<Genre>())

                adapter.notifyDataSetChanged()
                AppUtils.showSnackbarInActivityBinding(binding, getString(R.string.successfully_changed_the_genre))

            }
        }
    }

    private fun setupViews() {
        // The back action casts the host to AppCompatActivity, so any other host type throws when
        // the button is clicked.
        binding.header.setBackClick {
            (ctx as AppCompatActivity).onBackPressed()
        }

        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.errorView.setLayoutBackground(R.color.black)
        binding.errorView.setOnReturnClick {
            onRetry()
        }
        // The adapter is built over the same items instance, and updateGenres needs it, so
        // refreshState must run after this point.
        adapter = GenreAdapter(items, GenreAdapter.DISPLAY)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp16)))

        binding.header.setSkipButtonClick {
            onSkipClick()
        }


        binding.continueButton.setOnClickListener { view ->
            onEditClick(view)
        }

        refreshState()
    }

    /**
     * Shows the error view's custom layout, then repeats the fetch.
     */
    private fun onRetry() {
        binding.errorView.showCustomLayout()
        refreshState()
    }

    private fun refreshState() {
        // Only an empty list shows the custom layout; existing items stay visible while the fetch
        // runs again.
        if (items.isEmpty()) {
            binding.errorView.showCustomLayout()
        }

        // Fetch genres from use case
        observeGenres()
    }

    private fun observeGenres() {
        // The preference key joins the user id to a prefix: id 42 gives "my_genre_42", and no user
        // gives "my_genre_null" because a null id concatenates as "null".
        val data = viewModel
            .useCases().getUserPreferences
            .fetch("genre", "my_genre_" + PrefUtils.instance.getUser()?.id)

        // The observer is tied to the view lifecycle, so it stops receiving updates once the view
        // is destroyed.
        data.observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                ResourceStatus.SUCCESS -> {
                    // The payload is a BaseModel whose data field is read as a list; null at
                    // either level counts as empty.
                    val genres = (resource.data as BaseModel<*>?)?.data as List<*>?

                    if (!genres.isNullOrEmpty()) {
                        updateGenres(resource)
                    }else{
                        // Success with an empty list leaves the progress bar showing and hides the
                        // list.
                        binding.progressBar.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE

                    }
                }

                ResourceStatus.LOADING -> {
                    // Loading results that already carry data are shown early, before success
                    // arrives.
                    val genres = (resource.data as BaseModel<*>?)?.data as List<*>?
                    if (!genres.isNullOrEmpty() ) {
                        updateGenres(resource)
                    }

                }

                else -> {
                    // On any other status, an empty list shows the error with its message and
                    // hides the progress bar; otherwise the error view is hidden and the current
                    // items remain.
                    if (items.isEmpty()) {
                        binding.errorView.handleError(
                            resource?.message, type = "onboarding",
                            errorName = resource?.message
                        )
                        binding.progressBar.visibility = View.GONE
                    }else{
                        binding.errorView.hide()

                    }
                }
            }
        }
    }

    private fun onSkipClick() {
        // The login dialog opens when the user is not logged in and has not seen onboarding, and no
        // genre selection is stored. Otherwise the editor opens with the current items. The
        // HomeActivity cast throws if hosted elsewhere.
        if ((!PrefUtils.instance.isLoggedIn() && !PrefUtils.instance.hasSeenOnboarding()) && PrefUtils.instance.getGenreSelection()
                .isNullOrEmpty()
        ) {
            LoginDialogHelper.show(ctx as HomeActivity)
        } else {
            EditGenreActivity.start(ctx,items)
        }
    }

    /**
     * Applies the same check and the same outcome as onSkipClick, including the HomeActivity cast.
     */
    private fun onEditClick(view: View) {
        if ((!PrefUtils.instance.isLoggedIn() && !PrefUtils.instance.hasSeenOnboarding()) && PrefUtils.instance.getGenreSelection()
                .isNullOrEmpty()
        ) {
            LoginDialogHelper.show(ctx as HomeActivity)
        } else {
            EditGenreActivity.start(ctx,items)
        }
    }

    // Update genre items
    private fun updateGenres(resource: Resource<*>) {
        items.clear()

        // Unchecked cast of the payload to a Genre list; a null model or null data yields an empty
        // list, which leaves items empty.
        val genres = (resource.data as BaseModel<*>?)?.data as List<Genre>?
            ?: mutableListOf()

        items.addAll(genres)
        adapter.notifyDataSetChanged()
        // Every update shows the list and hides both the progress bar and the error view.
        binding.recyclerView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.errorView.hide()

    }


}
