/*
 * Stores analytics events in a database through EventDatabaseManager, and its init step sets the
 * age and count limits from the queue config. Regular events are saved as entries, and ad events
 * are saved as legacy entries with their own pop path.
 */
package unnamed

import com.bitmovin.analytics.data.AdEventData
import com.bitmovin.analytics.data.EventData

internal class DatabaseEventQueue(
    eventQueueConfig: EventQueueConfig,
    private val eventDatabase: EventDatabaseManager,
) : EventQueue {

    init {
        eventDatabase.setConfig(
            EventDatabaseConfig(
                maxAgeMillis = eventQueueConfig.eventQueueEntryMaxAgeMs,
                maxEvents = eventQueueConfig.maxEventQueueEntryCount
            )
        )
    }

    override fun push(event: EventData) {
        val entry = event.toDatabaseEntry()

        eventDatabase.saveEntry(entry)
    }

    override fun pop(): EventData? {
        // The manager's pop is the source, and toEventData is the conversion applied to each entry
        // it pops.
        return eventDatabase.popUntilTransformationIsSuccessful(EventDatabaseManager::pop) {
            toEventData()
        }
    }

    override fun pushAd(event: AdEventData) {
        val legacyEntry = event.toLegacyEntry()

        eventDatabase.saveLegacyEntry(legacyEntry)
    }

    override fun popAd(): AdEventData? {
        return eventDatabase.popUntilTransformationIsSuccessful(EventDatabaseManager::popAd) {
            toAdEventData()
        }
    }

    override fun clear() {
        eventDatabase.clearStorage()
    }
}
