/*
 * Room database base type exposing one DAO accessor each for events, local cache, downloads and
 * activations.
 */
package noice.app.room

import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun eventDao(): EventsDao
    abstract fun localCacheDao(): LocalCacheDao
    abstract fun downloadsDao(): DownloadsDao
    abstract fun activationDao(): ActivationDao
}
