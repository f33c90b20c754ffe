// Stand-in for Glide's Registry (Glide is not served here): keeps the network client registered for URL
// loads, which the Coil loader then uses; other components are accepted and left to Coil's defaults.
package com.bumptech.glide

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import okhttp3.Call

class Registry internal constructor() {
    internal var callFactory: Call.Factory? = null
        private set

    fun <Data : Any> append(dataClass: Class<Data>, encoder: Any): Registry = this

    fun <Model : Any, Data : Any> replace(
        modelClass: Class<Model>,
        dataClass: Class<Data>,
        factory: OkHttpUrlLoader.Factory,
    ): Registry = apply {
        if (modelClass == GlideUrl::class.java && dataClass == InputStream::class.java) callFactory = factory.client
    }
}
