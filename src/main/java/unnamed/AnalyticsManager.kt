/*
 * Coordinates analytics for at most one attached player adapter at a time. attachAdapter first
 * runs teardown, then subscribes an AdapterEventSubscriber to the adapter's emitter, enables the
 * pipeline, registers the adapter's features and may enable the heartbeat. teardown undoes this
 * and disables the pipeline. Data passed to sendEvent goes into the pipeline, and data the
 * pipeline reports through onEventData reaches every EventListener on the shared event bus.
 * License callbacks reconfigure features, and an inactive state triggers teardown.
 */
package unnamed

import android.content.Context
import com.bitmovin.analytics.data.EventData
import com.bitmovin.analytics.license.FeatureConfigContainer

class AnalyticsManager(
    val config: AnalyticsConfig,
    val context: Context
) : LicenseStateListener {

    /**
     * Only attachAdapter sets this and teardown clears it. While it is null, the adapter calls in
     * pause and sendEvent do nothing.
     */
    var adapter: PlayerAdapter? = null
        private set

    private val featureManager = FeatureManager()

    private val eventBus = EventBus()

    // Returned once by consumePendingCount, then reset to zero
    private var pendingCounter = 1L

    fun getStopEventMessageBus() = eventBus.get(StopEventListener::class)

    fun getStartEventMessageBus() = eventBus.get(StartEventListener::class)

    private var adapterEventSubscriber: EventSubscriber? = null

    /**
     * One queue, backed by the context's event database, feeds the backend factory and, when
     * licensing is on, the license tracker as well.
     */
    private val executor: EventQueue =
        EventQueueFactory.createEventQueue(
            EventQueueConfig(),
            EventDatabaseManager.getInstance(context)
        )

    // Licensed setups go through the license tracker, all others use the default sender
    private val pipeline = EventPipeline(
        if (config.licenseSettings().isEnabled()) {
            LicenseTracker(
                context,
                config,
                this,
                BackendFactory(executor, true),
                LicenseCall(config, context),
                executor,
                ScopeProvider.create()
            )
        } else {
            DefaultEventSender(context, config, this, BackendFactory(executor), ScopeProvider.create())
        },
        object : EventDataListener {
            override fun onEventData(data: EventData) {
                eventBus.notify(EventListener::class) { it.onEvent(data) }
            }
        }
    )

    /**
     * Stays null unless the config enables heartbeats, which makes stopHeartbeat and
     * startHeartbeatIfEnabled no-ops.
     */
    private val heartbeat = if (config.isHeartbeatEnabled()) Heartbeat(this) else null

    interface EventListener {
        fun onEvent(data: EventData)
    }

    override fun onFeatureConfigChanged(isActive: Boolean, config: FeatureConfigContainer?) {
        featureManager.configureFeatures(isActive, config)
    }

    override fun onActiveChanged(isActive: Boolean) {
        if (!isActive) {
            teardown()
        }
    }

    fun attachAdapter(adapter: PlayerAdapter) {
        // Any earlier adapter is released and its features unregistered before the new adapter is
        // wired in.
        teardown()

        val adapterEventSubscriber =
            AdapterEventSubscriber(this, adapter, eventBus.get(StartEventListener::class))

        adapter.eventEmitter().subscribe(adapterEventSubscriber)

        this.adapterEventSubscriber = adapterEventSubscriber

        pipeline.enable()

        this.adapter = adapter

        featureManager.registerFeatures(adapter.init())

        startHeartbeatIfEnabled(adapter)
    }

    fun stopHeartbeat() {
        heartbeat?.stop()
    }

    fun teardown() {
        stopHeartbeat()
        featureManager.unregisterFeatures()
        // Stop listeners run while the adapter is still attached. The adapter is released only
        // after they finish.
        eventBus.notify(StopEventListener::class) { it.onStop() }
        adapter?.release()
        adapter = null

        pipeline.disable()
    }

    fun consumePendingCount(): Long {
        val returnValue = pendingCounter
        pendingCounter = 0
        return returnValue
    }

    /**
     * Resets pipeline, feature and source state but keeps the adapter attached and the pipeline
     * enabled.
     */
    fun pause() {
        pipeline.reset()
        featureManager.resetFeatures()
        adapter?.resetSourceState()
    }

    fun sendEvent(data: EventData) {
        pipeline.add(data)
        // After the data is queued, the adapter clears its per-sample values. This does nothing
        // when no adapter is attached.
        adapter?.clearValuesAfterSample()
    }

    fun startHeartbeatIfEnabled(adapter: PlayerAdapter) {
        // Only the adapter's heartbeat is enabled here, and only when a heartbeat object exists.
        heartbeat ?: return

        adapter.enableHeartbeat()
    }

    companion object
}
