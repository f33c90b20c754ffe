package unnamed

import android.text.style.URLSpan
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.UrlAnnotation

/**
 * Only the url reaches the span; nothing else of UrlAnnotation is kept.
 */
@OptIn(ExperimentalTextApi::class)
fun UrlAnnotation.toUrlSpan(): URLSpan = URLSpan(url)
