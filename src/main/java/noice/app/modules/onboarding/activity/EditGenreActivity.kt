/*
 * Lets the user pick at least three genres and saves them as the user's genre preference. The
 * genres already chosen come from the launch intent, or from a preference fetch when none were
 * passed. The full genre list loads separately, and whichever of the two arrives second marks the
 * matching items. Taps reach the activity as Genre events on the shared EventBus, and these keep
 * selectedGenres in step with each item's isSelected flag.
 */
package noice.app.modules.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.PrefUtils
import noice.app.utils.SafeFlexboxLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityEditGenreBinding
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BaseActivity
import noice.app.modules.onboarding.adapter.GenreAdapter
import unnamed.ResourceStatus

class EditGenreActivity : BaseActivity() {

    lateinit var binding: ActivityEditGenreBinding

    lateinit var adapter: GenreAdapter

    /**
     * The adapter receives this list when it is created, so the list is refilled in place with
     * clear and addAll rather than reassigned, since a new list would not reach the adapter.
     */
    var genres: ArrayList<Genre> = arrayListOf()

    /**
     * Holds the user's current picks. The intent or the preference fetch may fill it, and
     * onGenreSelect edits it as items are toggled.
     */
    var selectedGenres: ArrayList<Genre> = arrayListOf()

    private val viewModel: UserProfileViewModel by viewModels()


    companion object Launcher {
        // An empty genreList adds no extra, so the screen then fetches the saved picks itself.
        fun start(ctx: Context, genreList: ArrayList<Genre> = arrayListOf()) {
            ctx.startActivity(
                Intent(ctx, EditGenreActivity::class.java).apply {
                    if (genreList.isNotEmpty())
                        putParcelableArrayListExtra("GENRE_LIST", genreList)
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditGenreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This registration lets onGenreSelect receive events, and onDestroy undoes it.
        EventBus.getDefault().register(this)

        // This must run before the emptiness check below, which decides whether the saved
        // preferences are fetched.
        loadGenresFromIntent()
        setupBackButton()
        setupGenreList()
        // The layout stays shown until the genre list arrives, when observeGenres hides it or
        // switches it to an error.
        binding.errorView.showCustomLayout()
        observeGenres()
        if (selectedGenres.isEmpty()) {
            fetchSelectedGenres()
        }

    }

    private fun loadGenresFromIntent() {
        selectedGenres = intent?.extras?.getParcelableArrayList("GENRE_LIST")
            ?: arrayListOf()
    }

    private fun fetchSelectedGenres() {
        viewModel.useCases().getUserPreferences.fetch("genre", null).observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS && !resource.data?.data.isNullOrEmpty()) {
                selectedGenres.clear()
                selectedGenres.addAll(resource.data?.data ?: arrayListOf())
                // If the genre list has not arrived yet, observeGenres does the marking once it
                // loads.
                if (genres.isNotEmpty()) markSelectedGenres()
            }
        }
    }

    private fun setupGenreList() {
        val manager = SafeFlexboxLayoutManager(this).apply {
            flexWrap = 1
            flexDirection = 0
            justifyContent = 0
        }
        binding.recyclerView.layoutManager = manager
        adapter = GenreAdapter(genres, GenreAdapter.SELECT)
        binding.recyclerView.adapter = adapter

        binding.continueButton.setOnClickListener {
            onContinueClicked(it)
        }
    }

    // At least three genres have to be picked before the preference is saved
    private fun onContinueClicked(it: View) {
        val selectedCount = selectedGenres.size
        // Counts 0, 1 and 2 each get their own prompt for how many are still needed. For example,
        // with two picked the user is asked for one more.
        when (selectedCount) {
            0 -> AppUtils.showSnackbar(binding, getString(R.string.choose_the_topic_you_want_to_listen_to_first))
            1 -> AppUtils.showSnackbar(binding, getString(R.string.choose_two_more_topic))
            2 -> AppUtils.showSnackbar(binding, getString(R.string.choose_one_more_topic))
            else -> {
                val selectedIds = getSelectedGenreIds()
                // The custom layout serves as a busy state while the save runs, and
                // saveGenrePreferences hides it on either outcome.
                binding.errorView.showCustomLayout()
                saveGenrePreferences(selectedIds)
            }
        }
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun observeGenres() {
        viewModel.useCases().getGenre.load("weight").observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                if (!resource.data.isNullOrEmpty()) {
                    genres.clear()
                    genres.addAll(resource.data)
                    if (selectedGenres.isNotEmpty()) {
                        markSelectedGenres()
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                    binding.errorView.hide()
                } else {
                    binding.errorView.handleError(resource.message)
                }
            } else {
                binding.errorView.handleError(
                    resource?.message,
                    type = "onboarding",
                    errorName = resource?.message
                )
            }
        }
    }

    fun getSelectedGenreIds(): List<String> {
        // A genre without an id is sent as an empty string rather than dropped, so the number of
        // ids always equals the number of picks.
        return selectedGenres.map { it.id ?: "" }
    }

    private fun markSelectedGenres() {
        for (selected in selectedGenres) {
            // Items are matched by id because the picks may be different objects from the list
            // items. This only sets flags and never clears one.
            genres.find { it.id == selected.id }?.isSelected = true
        }
        adapter.notifyDataSetChanged()
    }


    fun saveGenrePreferences(genreIds: List<String>) {
        viewModel.useCases().updateUserPreferences.update(
            UserPreferenceRequest(entityType = "genre", entityIds = genreIds)
        ).observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                binding.errorView.hide()
                // Event code 197 passes the new picks to other EventBus subscribers before the
                // screen closes.
                EventBus.getDefault().post(
                    EventMessage(data = selectedGenres, eventCode = 197)
                )
                PrefUtils.setUserGenres(selectedGenres)
                AnalyticsEvents.setUserProfile(this, true)
                AnalyticsLogger.logEvent("genres_selected", Bundle().apply {
                    putStringArrayList(
                        "genresTitle",
                        ArrayList(selectedGenres.map { it.name ?: "" })
                    )
                    putStringArrayList("genreSelected", genreIds as ArrayList<String>)
                })
                finish()
            } else {
                binding.errorView.hide()
                // On failure the screen stays open with the picks intact, so the user can press
                // continue again.
                Toast.makeText(this, resource.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setupBackButton() {
        binding.toolbar.setBackClick { goBack() }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGenreSelect(event: Genre) {
        // An event for a genre that is not in this list gives -1 and is ignored.
        val index = genres.indexOf(event)
        if (index != -1) {
            adapter.notifyItemChanged(index)
            // Each event's isSelected flag decides whether the genre joins or leaves the picks.
            // The contains check keeps a genre from being added twice.
            if (selectedGenres.contains(event)) {
                if (!event.isSelected) selectedGenres.remove(event)
            } else {
                if (event.isSelected) selectedGenres.add(event)
            }
        }
    }

}
