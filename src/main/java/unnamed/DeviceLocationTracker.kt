package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Finds the device's position and turns it into addresses for a location field. [startLocationUpdates]
 * needs the location permission (the caller asks for it); with location switched off it opens the
 * system location settings through [settingsLauncher] instead (the caller starts again on its result).
 * Each fix is reverse-geocoded (up to 3 addresses, off the main thread) and handed to
 * [Callback.onAddressesFetched]; the caller stops the updates once it has what it needs.
 */
class DeviceLocationTracker(
    private val activity: Activity,
    private val callback: Callback,
    private val settingsLauncher: ActivityResultLauncher<Intent>?
) {

    interface Callback {
        fun showLoading()
        fun hideLoading()
        fun onAddressesFetched(results: List<Address>?)
    }

    private val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val geocodeExecutor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
    private var updating = false

    private val listener = LocationListener { location -> fetchAddresses(location) }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val provider = when {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            else -> null
        }
        if (provider == null) {
            callback.hideLoading()
            settingsLauncher?.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            return
        }
        callback.showLoading()
        try {
            locationManager.getLastKnownLocation(provider)?.let { fetchAddresses(it) }
            locationManager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper())
            updating = true
        } catch (e: SecurityException) {
            callback.hideLoading()
        }
    }

    fun stopLocationUpdates() {
        if (updating) {
            locationManager.removeUpdates(listener)
            updating = false
        }
        callback.hideLoading()
    }

    private fun fetchAddresses(location: Location) {
        geocodeExecutor.execute {
            val results = try {
                @Suppress("DEPRECATION")
                Geocoder(activity, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 3)
            } catch (e: Exception) {
                null
            }
            activity.runOnUiThread { callback.onAddressesFetched(results) }
        }
    }
}
