// Stand-in for Glide's FutureTarget (Glide is not served here): get() blocks until the image is loaded.
package com.bumptech.glide.request

import com.bumptech.glide.request.target.Target
import java.util.concurrent.Future

interface FutureTarget<R> : Future<R>, Target<R>
