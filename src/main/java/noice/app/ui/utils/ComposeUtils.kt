package noice.app.ui.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The latest lifecycle event of the composition's LifecycleOwner, as state: a LaunchedEffect keyed
 * on it runs again on every ON_RESUME / ON_PAUSE.
 */
@Composable
fun rememberLifecycleEvent(): Lifecycle.Event {
    val lifecycleOwner = LocalLifecycleOwner.current
    var event by remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, newEvent -> event = newEvent }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    return event
}

/**
 * A colour picked from an image, darkened halfway to black so white text stays readable on it
 * (the profile header's tint behind the status bar).
 */
fun Color.adjusted(): Color = lerp(this, Color.Black, 0.5f).copy(alpha = 1f)

/**
 * The slide between two pages of an AnimatedContent: forward slides the new page in from the right
 * over the old one, back slides it in from the left.
 */
fun AnimatedContentTransitionScope<*>.slideTransition(forward: Boolean): ContentTransform {
    val direction = if (forward) AnimatedContentTransitionScope.SlideDirection.Left
    else AnimatedContentTransitionScope.SlideDirection.Right
    return slideIntoContainer(direction, tween(300)) togetherWith slideOutOfContainer(direction, tween(300))
}
