/*
 * Gates analytics events on a license check: each event is numbered, then queued while
 * unauthenticated, dispatched straight to the backend once a license is granted, and dropped after
 * a denial or shutdown. One callback handles the license response and moves the tracker between
 * states. restart builds a fresh scope and backend, since shutdown cancels the old scope.
 */
package unnamed

import android.content.Context
import com.bitmovin.analytics.data.EventData
import com.bitmovin.analytics.license.AuthenticationResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class LicenseTracker internal constructor(
  private val context: Context,
  private val config: AnalyticsConfig,
  listener: LicenseListener?,
  private val backendFactory: BackendFactory,
  private val licenseCall: LicenseCall,
  private val eventQueue: EventQueue,
  private val scopeProvider: ScopeProvider
) : EventSink {
  private val licenseCallback: LicenseCallback
  private lateinit var scope: CoroutineScope
  private lateinit var backend: Backend
  private var sequenceNumber = 0
  private var licenseState = LicensingState.Unauthenticated

  init {
    initBackend()
    licenseCallback = LicenseCallback { response: AuthenticationResponse ->
      val hasGrantedLicense = response is AuthenticationResponse.Granted
      if (response is AuthenticationResponse.Granted) {
        listener?.onAuthResult(true, response.a())
        // The backend is flushed only on the first grant, so later grants do not flush again.
        if (licenseState != LicensingState.Authenticated) {
          (backend as? FlushableBackend)?.flush()
        }
        licenseState = LicensingState.Authenticated
      } else if (response is AuthenticationResponse.Denied) {
        listener?.onAuthResult(false, null)
        // A denial disables the tracker and discards the queued events.
        shutdown()
        eventQueue.clear()
      } else if (response is AuthenticationResponse.a) {
        // Neither granted nor denied: the listener is not notified
        return@LicenseCallback
      }
      listener?.onAuthComplete(hasGrantedLicense)
    }
  }

  private fun initBackend() {
    scope = scopeProvider.createScope()
    backend = backendFactory.create(config, context, scope)
  }

  override fun resetSequence() {
    sequenceNumber = 0
  }

  override fun shutdown() {
    scope.cancel()
    licenseState = LicensingState.Disabled
    sequenceNumber = 0
  }

  override fun restart() {
    licenseState = LicensingState.Unauthenticated
    initBackend()
  }

  override fun send(data: EventData) {
    // Numbering happens before the state check, so an event dropped while Disabled still uses up a
    // number.
    data.sequenceNumber = sequenceNumber++
    when (licenseState) {
      LicensingState.Unauthenticated -> {
        eventQueue.add(data)
        // Every event sent while unauthenticated asks for the license again.
        licenseCall.requestLicense(licenseCallback)
      }
      LicensingState.Authenticated -> backend.dispatch(data)
      else -> {}
    }
  }
}
