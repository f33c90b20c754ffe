/*
 * Draws the download sheet as one Compose column from a snapshot of the view model's UiState. Each
 * nullable field of that state either adds its row or leaves it out, so the sheet shrinks to only
 * what the state carries. The two click callbacks are handed to the buttons unchanged, so the
 * screen changes no state itself and the caller decides what each button does.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import noice.app.R

/**
 * The live components download sheet: cover image, title, description, the progress while
 * downloading, the error of a failed try, the main button ([onMainCtaClick]) and, while nothing
 * is downloading, a "later" button ([onLaterCtaClick]). Everything shown comes from the view
 * model's UiState.
 */
@Composable
fun SoDownloadScreen(
    viewModel: LiveDownloadViewModel,
    onMainCtaClick: () -> Unit,
    onLaterCtaClick: () -> Unit,
) {
    val state = viewModel.uiState.value
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // coverImage goes straight to painterResource, so it must be a drawable resource id.
        state.coverImage?.let {
            Image(painter = painterResource(it), contentDescription = null, modifier = Modifier.size(160.dp))
        }
        state.title?.let { Text(text = it, style = AppTheme.typography.titleStyle, textAlign = TextAlign.Center) }
        state.description?.let {
            Text(text = it, style = AppTheme.typography.countStyle, textAlign = TextAlign.Center)
        }
        // The percentage is clamped to 0..100 before it is divided, so a value of 130 fills the
        // bar and reads "100%", and a value of -5 leaves it empty and reads "0%".
        if (state.isDownloading) {
            LinearProgressIndicator(
                progress = { state.downloadPercentage.coerceIn(0, 100) / 100f },
                modifier = Modifier.fillMaxWidth().height(6.dp),
                color = AppTheme.colors.primary
            )
            // listOfNotNull drops a null size, so the label is just "42%" without a size, or "42%
            // / " followed by the size text when there is one.
            Text(
                text = listOfNotNull("${state.downloadPercentage.coerceIn(0, 100)}%", state.size).joinToString(" / "),
                style = AppTheme.typography.countStyle
            )
        }
        state.errorMsg?.let {
            // The error colour is a fixed red that does not come from AppTheme.
            Text(text = it, style = AppTheme.typography.countStyle.copy(color = Color(0xFFFF5252)), textAlign = TextAlign.Center)
        }
        // The main button is always present; its label falls back to the download_sekarang string
        // when submitButtonText is null.
        Button(onClick = onMainCtaClick, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = state.submitButtonText ?: stringResource(R.string.download_sekarang),
                style = AppTheme.typography.buttonText
            )
        }
        // Both flags must be false, so the later button disappears as soon as a download starts or
        // loadReady turns true.
        if (!state.isDownloading && !state.loadReady) {
            TextButton(onClick = onLaterCtaClick, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.so_download_later), style = AppTheme.typography.buttonText, color = Color.White)
            }
        }
    }
}
