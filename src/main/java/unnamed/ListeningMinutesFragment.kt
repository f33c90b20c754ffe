/*
 * Shows the saved user's listening time as a Compose screen hosted in a ComposeView. The value is
 * read from the saved user's aggregations as a Long, with orZeroLong applied when any link of that
 * chain is null. AppUtils.formatListeningTime then formats it under a localized label. An arrow at
 * the top pops the parent fragment manager's back stack.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import noice.app.R
import noice.app.utils.PrefUtils

/**
 * The signed-in user's total listening time (the profile menu's listening-minutes entry), from the
 * saved user's aggregations. A tap on the back line pops this page.
 */
class ListeningMinutesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Ties disposal to the lifecycle of the view tree, which is the fragment's view,
            // rather than to window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Read inside the composition and not observed, so a change to the stored user
                // shows only when this content recomposes or the view is recreated.
                val seconds = PrefUtils.getSavedUser()?.meta?.aggregations?.listeningTime?.toLong().orZeroLong()
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(DefaultBackground)
                        .padding(Dimens.screenPadding),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A plain text arrow serves as the back button; popBackStack is asynchronous
                    // and does nothing when the back stack is empty.
                    Text(
                        text = "←",
                        color = Color.White,
                        fontSize = 22.sp,
                        modifier = Modifier
                            .align(Alignment.Start)
                            .clickable { parentFragmentManager.popBackStack() }
                    )
                    Spacer(Modifier.height(Dimens.sectionSpacing))
                    // The label comes from a string resource, so it follows the device locale,
                    // while the figure below comes from formatListeningTime.
                    Text(
                        text = stringResource(R.string.profile_self_listening_minutes),
                        color = Color.Gray,
                        fontFamily = AppFontFamily
                    )
                    Text(
                        text = AppUtils.formatListeningTime(seconds),
                        color = Color.White,
                        fontFamily = AppFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 32.sp
                    )
                }
            }
        }
}
