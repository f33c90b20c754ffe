package unnamed

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Compose screen activity with a typed view model: [createViewModel] runs in onCreate before
 * setContent, and [renderContent] is shown inside the app theme.
 */
abstract class BaseScreenActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
