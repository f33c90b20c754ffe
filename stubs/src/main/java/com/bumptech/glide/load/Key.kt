// Stand-in for Glide's Key (Glide is not served here): identifies a transformation in the cache.
package com.bumptech.glide.load

import java.nio.charset.Charset
import java.security.MessageDigest

interface Key {
    fun updateDiskCacheKey(messageDigest: MessageDigest)

    companion object {
        const val STRING_CHARSET_NAME = "UTF-8"
        val CHARSET: Charset = Charset.forName(STRING_CHARSET_NAME)
    }
}
