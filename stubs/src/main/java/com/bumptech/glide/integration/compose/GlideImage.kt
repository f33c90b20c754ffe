// Stand-in for Glide's Compose integration (Glide is not served here): draws the request with Coil's AsyncImage.
package com.bumptech.glide.integration.compose

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGlideComposeApi

typealias RequestBuilderTransform<T> = (RequestBuilder<T>) -> RequestBuilder<T>

@ExperimentalGlideComposeApi
@Composable
fun GlideImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    requestBuilderTransform: RequestBuilderTransform<Drawable> = { it },
) {
    val context = LocalContext.current
    // Only model keys the remembered request, and AsyncImage gets a finished ImageRequest, so a
    // listener or error request set in the transform never runs, unlike Glide's.
    val request = remember(model) {
        requestBuilderTransform(Glide.with(context).load(model)).toImageRequest()
    }
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        imageLoader = Glide.get(context).imageLoader,
        modifier = modifier,
        contentScale = contentScale,
    )
}
