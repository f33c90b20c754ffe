// (Kept outside a directory named "target", which .gitignore and build copies skip; the package stays request.target.)
// Stand-in for Glide's CustomTarget (Glide is not served here).
package com.bumptech.glide.request.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition

abstract class CustomTarget<T> : Target<T> {
    abstract override fun onResourceReady(resource: T & Any, transition: Transition<in T>?)

    abstract override fun onLoadCleared(placeholder: Drawable?)
}
