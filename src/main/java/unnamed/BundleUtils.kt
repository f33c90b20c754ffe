package unnamed

import android.os.Bundle
import java.io.Serializable

/**
 * Puts analytics parameters of any type into a [Bundle]: each value goes in under the putter of
 * its type, anything else as its text. A null value leaves the key out.
 */
object BundleUtils {

    fun put(bundle: Bundle, key: String, value: Any?) {
        when (value) {
            null -> Unit
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Short -> bundle.putShort(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }

    fun write(bundle: Bundle, key: String, value: Any?) = put(bundle, key, value)

    fun putValue(bundle: Bundle, key: String, value: Any?) = put(bundle, key, value)

    fun putString(bundle: Bundle, key: String, value: String?) = put(bundle, key, value)

    fun putInt(bundle: Bundle, key: String, value: Int) = put(bundle, key, value)
}

/** [BundleUtils.put] on the bundle itself. */
fun Bundle.putParam(key: String, value: Any?) = BundleUtils.put(this, key, value)

@JvmName("putParamTo")
fun putParam(bundle: Bundle, key: String, value: Any?) = BundleUtils.put(bundle, key, value)

/** [BundleUtils.put] on the bundle itself, under the names the purchase screens use. */
fun Bundle.putValue(key: String, value: Any?) = BundleUtils.put(this, key, value)

fun Bundle.putAny(key: String, value: Any?) = BundleUtils.put(this, key, value)

/** [BundleUtils.put] on the bundle itself, under the name PlaybackTracker's analytics bundles use. */
fun Bundle.put(key: String, value: Any?) = BundleUtils.put(this, key, value)
