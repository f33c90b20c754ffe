// Stand-in for Glide's Transformation (Glide is not served here); Coil runs it on the decoded bitmap.
package com.bumptech.glide.load

import android.content.Context

interface Transformation<T> : Key {
    fun transform(context: Context, resource: T, outWidth: Int, outHeight: Int): T
}
