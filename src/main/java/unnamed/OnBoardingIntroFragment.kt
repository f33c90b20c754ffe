package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import noice.app.R
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel

/**
 * The first onboarding page (OnBoardingActivity's page 0): its button is the activity's button 2,
 * which moves on to the genre choice.
 */
class OnBoardingIntroFragment : Fragment(R.layout.onboarding_intro) {

    private val viewModel: NewOnBoardingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.continueButton).setOnClickListener { viewModel.postAction(2) }
    }
}
