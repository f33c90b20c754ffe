package noice.app.room

import androidx.room.migration.Migration

/**
 * Schema migrations of [AppDatabase], one per version step. The schema is at version 1
 * (AppDatabase_Impl.VERSION), so there is no step yet; a version bump adds its Migration here.
 */
class DbMigrations {
    val migrations: Array<Migration> = arrayOf()
}
