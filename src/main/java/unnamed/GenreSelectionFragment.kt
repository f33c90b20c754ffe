/*
 * Onboarding screen where the user picks genres from a list loaded through the activity-scoped
 * NewOnBoardingViewModel. Selection changes arrive as Genre events on the default EventBus, and
 * onGenreSelect keeps selectedGenres in step with each genre's isSelected flag. The continue
 * button needs at least three picks, then saves their ids, posts an EventMessage, logs analytics
 * and reports success to the view model.
 */
package unnamed

import noice.app.modules.onboarding.adapter.GenreAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel
import noice.app.utils.SafeFlexboxLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GenreSelectionFragment : Fragment() {

    private lateinit var ctx: Context
    private lateinit var binding: GenreSelectionBinding
    private val viewModel: NewOnBoardingViewModel by activityViewModels()
    /**
     * Filled only by onGenreSelect and emptied in onDestroyView, so it lasts for one view
     * lifetime.
     */
    private val selectedGenres = ArrayList<Genre>()

    /**
     * The same list instance is given to GenreAdapter, so loadGenres refills it in place and
     * notifies the adapter rather than replacing it.
     */
    private var genres = ArrayList<Genre>()
    private var adapter: GenreAdapter? = null

    companion object {
        fun newInstance(): GenreSelectionFragment {
            return GenreSelectionFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GenreSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        loadGenres()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun loadGenres() {
        // The loading layout stays visible until the LiveData emits, and every emission hides it
        // before branching.
        binding.errorView.showCustomLayout()
        viewModel.fetchGenres("weight").observe(viewLifecycleOwner) { result ->
            binding.errorView.hide()
            if (result?.status == ResourceStatus.SUCCESS) {
                // A successful result with null or empty data is still shown as an error, using
                // result.message.
                if (!result.data.isNullOrEmpty()) {
                    genres.clear()
                    genres.addAll(result.data as Collection<Genre>)

                    // Earlier picks are applied again to the newly loaded objects, and both
                    // branches end in a full adapter refresh.
                    if (selectedGenres.isNotEmpty())
                        markSelectedGenres()
                    else
                        adapter?.notifyDataSetChanged()
                } else {
                    binding.errorView.handleError(result.message)
                }
            } else {
                binding.errorView.handleError(result?.message, type = "onboarding", errorName = result?.message)
            }
        }
    }

    private fun markSelectedGenres() {
        // Matching is done by id, not by equality, so reloaded Genre objects get their flags back,
        // and ids missing from the list are skipped.
        selectedGenres.forEach { selected ->
            genres.firstOrNull { it.id == selected.id }?.isSelected = true
        }
        adapter?.notifyDataSetChanged()
    }

    private fun setupListeners() {
        // Runs from onViewCreated, so the page-opened event is tracked each time the view is
        // created.
        val analytics = Analytics.create()
        analytics.addProperty("source", "Entertainment_Selection_Page")
        analytics.track("onboarding page opened")

        setupRecyclerView()

        binding.nextButton.setOnClickListener {
            viewModel.postAction(1)
        }

        binding.continueButton.setOnClickListener {
            // With 0, 1 or 2 picks a snackbar asks for the rest (for example, one pick shows the
            // two-more message), and only three or more picks trigger saving.
            when (selectedGenres.size) {
                0 -> AppUtils.showSnackbarInActivityBinding(binding, getString(R.string.choose_the_topic_you_want_to_listen_to_first))
                1 -> AppUtils.showSnackbarInActivityBinding(binding, getString(R.string.choose_two_more_topic))
                2 -> AppUtils.showSnackbarInActivityBinding(binding, getString(R.string.choose_one_more_topic))
                else -> saveGenrePreferences()
            }
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = SafeFlexboxLayoutManager(ctx)
        layoutManager.flexWrap = 1
        layoutManager.flexDirection = 0
        layoutManager.justifyContent = 0
        binding.recyclerView.layoutManager = layoutManager

        adapter = GenreAdapter(genres, GenreAdapter.SELECT)
        binding.recyclerView.adapter = adapter
    }

    fun saveGenrePreferences() {
        binding.errorView.showCustomLayout()
        // A null id becomes an empty string, so the request holds one entry for each selected
        // genre.
        val selectedIds = selectedGenres.map { it.id ?: "" }
        viewModel.saveUserPreferences(UserPreferenceRequest("genre", selectedIds)).observe(viewLifecycleOwner) { result ->
            if (result.status == ResourceStatus.SUCCESS) {
                binding.errorView.hide()

                EventBus.getDefault().post(EventMessage(selectedGenres, 197))

                // These titles feed both the Bundle event and the Analytics properties, and the
                // count is taken from them.
                val selectedGenresTitle = selectedGenres.map { it.name ?: "" }
                val bundle = Bundle().apply {
                    putStringArrayList("genresTitle", ArrayList(selectedGenresTitle))
                    putStringArrayList("genreSelected", ArrayList(selectedIds))
                }
                AnalyticsLogger.logEvent("genres_selected", bundle)
                val analytics = Analytics.create()
                analytics.addProperty("option selected", ArrayList(selectedGenresTitle))
                analytics.addProperty("total option selected", selectedGenresTitle.size)
                analytics.track("onboarding selection finished")
                viewModel.postSuccess(selectedGenres)
            } else {
                // On failure the selection is kept and the message is shown as a short toast, so
                // the user can press continue again.
                binding.errorView.hide()
                Toast.makeText(ctx, result.message, Toast.LENGTH_SHORT).show()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGenreSelect(genre: Genre) {
        // Genres that are not in the loaded list (index -1) are ignored. Membership uses Genre
        // equality, while the isSelected flag decides whether to add or remove, so an event whose
        // flag already matches the list changes nothing.
        val index = genres.indexOf(genre)
        if (index != -1) {
            adapter?.notifyItemChanged(index)

            if (selectedGenres.contains(genre)) {
                if (!genre.isSelected) {
                    selectedGenres.remove(genre)
                }
            } else if (genre.isSelected)
                selectedGenres.add(genre)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both lists lets a recreated view start empty, so its first load does not call
        // markSelectedGenres with stale picks.
        genres.clear()
        selectedGenres.clear()
    }
}
