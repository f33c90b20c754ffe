// (Kept outside a directory named "target", which .gitignore and build copies skip; the package stays request.target.)
// Stand-in for Glide's Target (Glide is not served here): receives a request's placeholder and result.
package com.bumptech.glide.request.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition

interface Target<R> {
    fun onLoadStarted(placeholder: Drawable?) {}

    fun onLoadFailed(errorDrawable: Drawable?) {}

    fun onResourceReady(resource: R & Any, transition: Transition<in R>?)

    fun onLoadCleared(placeholder: Drawable?) {}
}
