/*
 * Runs the genre-picking step of onboarding: shows genres in a list, saves the ones the user ticks
 * through the view model, marks onboarding complete and then opens the home screen. Genres come
 * from the "GENRE_LIST" extra or, if that gives none, from fetchAllGenres. The genres list is the
 * same instance handed to GenreAdapter, so later in-place changes show up after a notify call.
 * EventBus is registered in onCreate and unregistered in onDestroy, and Genre events only trigger
 * a redraw of the matching row.
 */
package noice.app.modules.onboarding.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GenreAnalytics
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityGenreSelectionBinding
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.ClassResolver
import noice.app.modules.onboarding.adapter.GenreAdapter
import unnamed.ResourceStatus
import unnamed.SpacingItemDecoration

class GenreSelectionActivity : BaseActivity() {

    private lateinit var binding: ActivityGenreSelectionBinding
    private val viewModel: OnBoardingViewModel by viewModels()
    private lateinit var adapter: GenreAdapter
    private var genres = arrayListOf<Genre>()
    private var isGuestLoginFlow = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGenreSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventBus.getDefault().register(this)
        setupToolbarListeners()
        // Must run before setupRecyclerView, because the adapter is built on whatever list genres
        // points to at that moment.
        readIntentExtras()
        setupRecyclerView()
        if (genres.isNotEmpty()) {
            adapter.notifyDataSetChanged()
        } else {
            binding.errorView.showDownloadsState()
            loadGenres()
        }
    }

    private fun readIntentExtras() {
        // A present but null extra falls back to an empty list, which leads onCreate to fetch
        // genres.
        if (intent.hasExtra("GENRE_LIST")) genres = intent.getParcelableArrayListExtra<Genre>("GENRE_LIST") ?: arrayListOf()
        if (intent.hasExtra("IS_GUEST_LOGIN_FLOW")) isGuestLoginFlow = intent.getBooleanExtra("IS_GUEST_LOGIN_FLOW", false)
    }

    /**
     * Returns the list of IDs of the genres that have been selected by the user.
     *
     * @return The list of selected genre IDs.
     */
    private fun getSelectedGenreIds(): List<String> {
        // Genres with a null id give "" rather than being dropped, so the count matches the number
        // of ticked rows.
        return genres.filter { it.isSelected }.map { it.id ?: "" }
    }

    @JvmName("viewModelInstance")
    private fun getViewModel(): OnBoardingViewModel {
        return viewModel
    }

    private fun openHomeScreen() {
        PrefUtils.instance.setOnboardingStatus(0)
        val intent = Intent(this, ClassResolver.resolve(HomeActivity::class.java))
        // In the guest flow a LoginChangeEvent is posted and home opens on the current stack;
        // otherwise the task is cleared so the user can't go back into onboarding.
        if (isGuestLoginFlow) {
            EventBus.getDefault().post(LoginChangeEvent())
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        AnalyticsEvents.trackSingleProperty(this, "onboarding completed", "", null)
        startActivity(intent)
    }

    private fun setupRecyclerView() {
        binding.errorView.setBackToHomeVisibility(View.GONE)
        // The retry action shows the loading state again and runs the same fetch as the first
        // load.
        binding.errorView.setOnReturnClick {
            binding.errorView.showDownloadsState()
            loadGenres()
        }
        adapter = GenreAdapter(genres)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp8),2))
        binding.continueButton.setOnClickListener {
            val selectedGenres = getSelectedGenreIds()
            // An empty selection skips both the save call and the completion call.
            if (selectedGenres.isEmpty()) {
                // No genres selected, open the home screen directly
                openHomeScreen()
            } else {
                // At least one genre is selected, save the selected genres
                binding.errorView.showDownloadsState()
                saveSelectedGenres(selectedGenres)
            }
        }
    }

    private fun setupToolbarListeners() {
        binding.toolbar.setSkipButtonClick {
            // Handle skip button click
            openHomeScreen()
        }
        binding.toolbar.setBackClick {
            // Handle back button click
            onBackPressed()
        }
    }

    /**
     * Calls the API to save the selected genres of the user.
     *
     * @param selectedGenre List of the selected genre IDs.
     */
    private fun saveSelectedGenres(selectedGenre: List<String>) {
        val apiCall = getViewModel().updateGenres(GenreUpdateRequest(selectedGenre))
        // On success the flow moves on to completeOnboarding. A failure with a non-empty message
        // shows a toast and hides the overlay. Any other emission leaves the overlay as it is.
        apiCall.observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                completeOnboarding()
            } else if ((resource?.message)?.isNotEmpty() == true) {
                Toast.makeText(this, resource?.message, Toast.LENGTH_LONG).show()
                binding.errorView.hide()
            }
        }
    }

    fun loadGenres() {
        val apiCall = getViewModel().fetchAllGenres()
        apiCall.observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                // This fills the shared list in place, with clear then addAll, instead of
                // assigning a new list. That keeps the adapter pointing at the same data.
                val genreList = resource.data as Collection<Genre>?
                if (!genreList.isNullOrEmpty()) {
                    genres.clear()
                    genres.addAll(resource.data as Collection<Genre>)
                    adapter.notifyDataSetChanged()
                    binding.errorView.hide()
                    return@observe
                }
            }
            // Reached on non-success emissions and also on a success with null or empty data, so
            // an empty result shows as an error.
            binding.errorView.handleError(resource?.message, type = "onboarding", errorName = resource?.message)
        }
    }

    /**
     * Marks the onboarding as completed, then opens the home screen and logs the selected genres.
     */
    fun completeOnboarding() {

        val apiCall = getViewModel().completeOnBoarding(OnBoardingComplete(true))
        // The emission is not checked. Each emission opens the home screen and logs the selected
        // genres, whatever its status.
        apiCall.observe(this) {
            openHomeScreen()
            // Null names and ids become "". For example, two ticked genres give a "total genres
            // selected" value of "2".
            val selectedGenreList = genres.filter { it.isSelected }.map {
                GenreAnalytics(it.name ?: "", it.id ?: "")
            }
            val bundle = Bundle().apply {
                putStringArrayList("genresTitle", ArrayList(selectedGenreList.map { it.genreTitle ?: "" }))
                putStringArrayList("genreSelected", ArrayList(selectedGenreList.map { it.genreID }))
            }
            AnalyticsLogger.logEvent("genres_selected", bundle)

            AnalyticsEvents.trackBundleEvent(this, "genres completed", Bundle().apply {
                putString("total genres selected", selectedGenreList.size.toString())
                putStringArrayList("genres selected", ArrayList(selectedGenreList.map { it.genreTitle ?: "" }))
            })

            binding.errorView.hide()
        }
    }

    override fun onBackPressed() {
        // Handle back button click
        if (AppUtils.instance.isActivityInTask(this, EditProfileActivity::class.java)) {
            super.onBackPressed()
        } else {
            startActivity(Intent(this, EditProfileActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGenreSelect(event: Genre) {
        // The event is located with indexOf, which relies on Genre equality. If it isn't in the
        // list, no row is redrawn.
        val genreIndex = genres.indexOf(event)
        if (genreIndex != -1) {
            adapter.notifyItemChanged(genreIndex)
        }
    }
}
