/*
 * Hosts the QR login screen in Compose. On creation it opens a login dialog when the user is not
 * logged in, then gives the view model the fragment manager. It then renders QrLoginScreen from
 * the view model's state, events and intent handler.
 */
package noice.app.modules.qrlogin

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import noice.app.utils.PrefUtils
import unnamed.AppTheme
import unnamed.BaseActivity
import unnamed.DialogLauncher

class QrLoginActivity : BaseActivity() {

    companion object {}

    /**
     * The view model is scoped to this activity, so it survives configuration changes.
     */
    private val viewModel by viewModels<QrLoginViewModel> {
        defaultViewModelProviderFactory
    }

    private fun showLoginFragment() {
        if (!PrefUtils.isLoggedIn)
            DialogLauncher.showDialog(supportFragmentManager, DialogLauncher.DialogKind.NEW_OR_REPLACEMENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showLoginFragment()
        // This is set before setContent, so the fragment manager is ready before the screen can
        // send any intent.
        viewModel.hostFragment = supportFragmentManager

        setContent {
            AppTheme {
                // Collection pauses while the lifecycle is below STARTED. Each new state triggers
                // a recomposition.
                val state by viewModel.state.collectAsStateWithLifecycle()

                QrLoginScreen(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    state,
                    viewModel.events,
                    viewModel::handleIntent
                )
            }
        }
    }
}
