package unnamed

import android.os.Environment

/** Size and free space of the device storage the app's data lives on. */
object DeviceStorage {
    fun getTotalSpace(): Long = Environment.getDataDirectory().totalSpace

    fun getFreeSpace(): Long = Environment.getDataDirectory().freeSpace
}
