/*
 * Shows the onboarding success screen once the activity-scoped view model publishes success data
 * holding at least one genre. It then copies the genres, sets the title and subtitle, fills up to
 * three genre pills plus a "more" pill, and logs an analytics event and a user property. The view
 * model is shared with the host activity, so the result comes from whatever screen set it there.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.OnBoardingSuccessData
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel
import org.greenrobot.eventbus.EventBus

class OnboardingSuccessFragment : Fragment() {

    lateinit var binding: SuccessBinding
    private val viewModel: NewOnBoardingViewModel by activityViewModels()
    /**
     * Replaced on each qualifying emission; empty until the first one arrives.
     */
    private var genres: ArrayList<Genre> = arrayListOf()

    companion object {
        fun create(): OnboardingSuccessFragment {
            return OnboardingSuccessFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeGenres()
    }

    private fun observeGenres() {
        // Bound to the view lifecycle; a null result or an empty genre list leaves the layout
        // untouched, while each non-empty emission rebinds and sends tracking again.
        viewModel.successResult.observe(viewLifecycleOwner) { success ->
            success?.let { successData ->
                if (successData.genreList.isNotEmpty()) {
                    storeGenres(successData)
                    bindSuccessText()
                }
            }
        }
    }

    private fun bindSuccessText() {
        binding.title.text = getString(R.string.find_enter_success_title)
        binding.subtitle.text = getString(R.string.find_enter_success_subtitle)
        bindPills()
        trackSelection()
        BaseApplication.getTracker().setUserProperty("motivation_selected", "genre")
    }

    private fun storeGenres(successData: OnBoardingSuccessData) {
        // Copies the list only; the Genre objects stay shared with the view model's data.
        genres = ArrayList(successData.genreList)
    }

    private fun trackSelection() {
        val event = Analytics.create()
        event.addProperty("source", "Entertainment selection success page")
        event.send("onboarding page opened")
    }

    private fun bindPills() {
        if (genres.isEmpty()) return
        // For example, 5 genres give "+2 Lainnya"; with three or fewer the count is zero or
        // negative, but pillMore is hidden below.
        val moreText = "+${genres.size - 3} Lainnya"
        val moreGenre = Genre("").apply {
            name = moreText
        }
        // Because the Genre objects are shared, clearing isSelected here also changes them in the
        // view model's list.
        genres.take(3).forEach { it.isSelected = false }

        // Indexing is safe because the empty check above returned early.
        binding.pill1.setData(genres[0])
        genres.getOrNull(1)?.let { binding.pill2.setData(it) }
        genres.getOrNull(2)?.let { binding.pill3.setData(it) }
        binding.pill2.visibility = if (genres.size > 1) View.VISIBLE else View.GONE
        binding.pill3.visibility = if (genres.size > 2) View.VISIBLE else View.GONE
        binding.pillMore.setData(moreGenre)

        binding.pillMore.visibility = if (genres.size > 3) View.VISIBLE else View.GONE

    }
}
