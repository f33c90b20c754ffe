package unnamed

import android.text.style.URLSpan

/**
 * Only the url reaches the span; nothing else of UrlLink is kept.
 */
fun UrlLink.toUrlSpan(): URLSpan = URLSpan(url)
