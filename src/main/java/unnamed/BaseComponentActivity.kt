/*
 * Sets up an activity whose subclasses supply a view model and composable content. onCreate builds
 * the view model first, then hosts renderContent inside AppTheme on a full-screen Surface that
 * uses the theme's background color.
 */
package unnamed

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Activity that creates its view model and shows [renderContent] inside the app theme.
 */
abstract class BaseComponentActivity<VM : BaseViewModel> : AppCompatActivity() {

    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before setContent, so renderContent can read viewModel without hitting an
        // uninitialized lateinit.
        viewModel = createViewModel()
        setContent {
            AppTheme {
                Surface(
                    Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    renderContent()
                }
            }
        }
    }

    @Composable
    abstract fun renderContent()

    abstract fun createViewModel(): VM
}
