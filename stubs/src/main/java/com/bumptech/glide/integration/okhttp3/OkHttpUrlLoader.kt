// Stand-in for Glide's okhttp3 integration (Glide is not served here): carries the client for URL loads.
package com.bumptech.glide.integration.okhttp3

import okhttp3.Call

class OkHttpUrlLoader private constructor() {
    class Factory(internal val client: Call.Factory)
}
