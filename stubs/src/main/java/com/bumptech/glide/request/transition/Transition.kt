// Stand-in for Glide's Transition (Glide is not served here); Coil animates, so this carries nothing.
package com.bumptech.glide.request.transition

interface Transition<R>
