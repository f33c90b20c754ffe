/*
 * Holds a sync's id, interval, type and optional persistable extras; the three-argument
 * constructor leaves extras null.
 */
package unnamed

import android.os.PersistableBundle

internal class SyncMeta(
    val id: Int,
    val syncInterval: Long,
    val syncType: String,
    val extras: PersistableBundle?
) {
    constructor(id: Int, syncInterval: Long, syncType: String) : this(id, syncInterval, syncType, null)

    override fun toString(): String {
        return "SyncMeta(id=$id, syncInterval=$syncInterval, syncType='$syncType', extras=$extras)"
    }
}
