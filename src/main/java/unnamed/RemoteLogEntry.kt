/*
 * Holds one received push message with its log type and time, both stored as strings.
 */
package unnamed

class RemoteLogEntry(val logType: String, val time: String, val remoteMessage: PushMessage)
