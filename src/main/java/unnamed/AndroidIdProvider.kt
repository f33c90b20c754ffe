/*
 * Reads the device's secure Android ID setting through the given context's content resolver.
 */
package unnamed

import android.content.Context
import android.provider.Settings

class AndroidIdProvider(private val context: Context) : IdProvider {
    override fun getAndroidId(): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
