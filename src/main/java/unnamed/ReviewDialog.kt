/*
 * Shows a bottom-sheet rating prompt and drives the Play in-app review through its callbacks. When
 * the view is created it logs an analytics event and wires two buttons. Later marks the rating as
 * shown and dismisses. Rate lazily creates a ReviewManager and requests review info, and on
 * success it launches the review flow in the host activity. If the request fails, the rating is
 * marked shown and the Play Store page opens instead. When a launched flow finishes, the rating is
 * also marked shown, and on success an event is logged and a REVIEW action is sent through
 * DashboardViewModel.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.media.model.MediaAction
import noice.app.utils.PrefUtils
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.ReviewInfo
import com.google.android.gms.tasks.Task

class ReviewDialog : BaseBottomSheetDialogFragment() {
    private val viewModel: DashboardViewModel by viewModels()

    private lateinit var binding: RatingBinding

    /**
     * Captured in onAttach; onReviewTaskComplete casts it to AppCompatActivity, so the host must
     * be one or the cast throws.
     */
    private lateinit var ctx: Context;
    private lateinit var reviewManager: ReviewManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RatingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Intentionally does not save any state.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BaseApplication.getFirebaseAnalytics().logEvent("rating_prompt_shown", Bundle())

        bindClickListeners();
    }

    /**
     * Adds the dialog with a plain commit(), so it must be called before the host has saved its
     * state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val fragmentTransaction = manager.beginTransaction()

        fragmentTransaction.add(this, tag).commit()
    }

    private fun bindClickListeners() {
        binding.laterButton.setOnClickListener { onLaterClicked(it) }
        binding.rateButton.setOnClickListener { onRateClicked(it) }
    }

    private fun onLaterClicked(view: View) = with(PrefUtils) {
        prefs.setRatingShown(true)
        BaseApplication.getFirebaseAnalytics().logEvent("rating_later_clicked", Bundle())

        dismiss()
    }

    private fun onRateClicked(view: View) {
        // Created on the first tap only, so repeated taps reuse the same manager.
        if (!::reviewManager.isInitialized) {
            reviewManager = ReviewManagerFactory.create(ctx)
        }
        BaseApplication.getFirebaseAnalytics().logEvent("rating_give_clicked", Bundle())
        val request = reviewManager.requestReviewFlow()

        request.addOnCompleteListener { onReviewTaskComplete(it) }
    }

    private fun onReviewTaskComplete(task: Task<ReviewInfo>) = with(PrefUtils) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            val flow = reviewManager.launchReviewFlow(ctx as AppCompatActivity, reviewInfo)

            flow.addOnCompleteListener { onReviewFlowFinished(it) }
        } else {
            // The rating counts as shown even though the in-app flow never ran, so the prompt is
            // not offered again after this store fallback.
            prefs.setRatingShown(true)

            ShareHelper.openPlayStore(
                ctx,
                ctx.packageName + "&reviewId=0"
            )
        }
    }

    private fun onReviewFlowFinished(task: Task<*>) = with(PrefUtils) {
        prefs.setRatingShown(true)

        if (task.isSuccessful) {
            BaseApplication.getFirebaseAnalytics().logEvent("rating_given", Bundle())

            sendReviewAction()
        } else if (!isDetached && !isRemoving && isAdded) {
            dismissAllowingStateLoss()
        }

    }

    fun sendReviewAction() = with (PrefUtils){
        if (!isDetached && !isRemoving && isAdded) {
            viewModel.performMediaAction(
                MediaAction(
                    UserAction.REVIEW.action,
                    null,
                    prefs.getUser()?.id.toString(),
                    "app",
                    prefs.getUser()?.id.toString(),
                    "app",
                    null
                )
            )
            // Dismisses only while the dialog is still added and visible; otherwise it is left
            // alone.
            if ((!isDetached || !isRemoving) && (isAdded && isVisible)) {
                dismissAllowingStateLoss()
            }
        }
    }
}
