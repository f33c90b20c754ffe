/*
 * Builds an EventQueue backed by a DatabaseEventQueue, passing the same config to both.
 */
package unnamed

object EventQueueFactory {
    fun createEventQueue(
        eventQueueConfig: EventQueueConfig,
        eventDatabase: EventDatabaseManager
    ): EventQueue {
        return EventQueue(eventQueueConfig, DatabaseEventQueue(eventQueueConfig, eventDatabase))
    }
}
