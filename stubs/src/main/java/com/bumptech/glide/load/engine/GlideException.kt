// Stand-in for Glide's GlideException (Glide is not served here): wraps the cause Coil reported.
package com.bumptech.glide.load.engine

class GlideException(cause: Throwable?) : Exception(cause?.message ?: "Failed to load resource", cause) {
    val rootCauses: List<Throwable>
        get() {
            var root: Throwable = cause ?: return emptyList()
            while (root.cause != null && root.cause !== root) root = root.cause!!
            return listOf(root)
        }
}
