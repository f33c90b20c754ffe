/*
 * Reads the app's signing certificates from the package manager and turns each one into a short
 * text hash. The appSignatures getter loops over the certificates, and hash does the digest,
 * truncation and encoding. Nothing is cached, so every read of appSignatures queries the package
 * manager again and builds a new list.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * The app's SMS Retriever hashes: for each signing certificate, the first 11 Base64 characters of
 * SHA-256("<package> <certificate>"). An OTP SMS ending in this hash is handed to the app.
 */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {

    val appSignatures: ArrayList<String>
        get() {
            val hashes = ArrayList<String>()
            try {
                @Suppress("DEPRECATION")
                val signatures = packageManager
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures ?: return hashes
                for (signature in signatures) {
                    // A certificate whose hash fails is skipped, so the list can hold fewer
                    // entries than there are certificates.
                    hash(packageName, signature.toCharsString())?.let { hashes.add(it) }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package is logged and yields the empty list rather than an exception.
                Log.e(TAG, "Unable to find package to obtain hash.", e)
            }
            return hashes
        }

    private fun hash(packageName: String, signature: String): String? {
        val appInfo = "$packageName $signature"
        return try {
            val messageDigest = MessageDigest.getInstance(HASH_TYPE)
            messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            // Nine bytes are 72 bits, which Base64 writes as exactly 12 characters with no
            // padding; the substring keeps the first 11.
            val hashSignature = messageDigest.digest().copyOfRange(0, NUM_HASHED_BYTES)
            Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)
                .substring(0, NUM_BASE64_CHAR)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e)
            null
        }
    }

    companion object {
        private const val TAG = "AppSignatureHelper"
        private const val HASH_TYPE = "SHA-256"
        private const val NUM_HASHED_BYTES = 9
        private const val NUM_BASE64_CHAR = 11
    }
}
