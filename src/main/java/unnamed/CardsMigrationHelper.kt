/*
 * Copies every row of the CARDS table from the unencrypted database into the encrypted one.
 * migrateCardTable2 reads the rows through unencryptedDbAdapter, turns each row into an entity
 * with mapper.f, and passes encryptedMapper.g of that entity to encryptedDbAdapter.d. Progress and
 * errors are logged through encryptedSdkInstance.
 */
package unnamed

import android.content.Context
import android.database.Cursor

class CardsMigrationHelper(
    private val context: Context,
    private val unencryptedSdkInstance: Rf2,
    private val encryptedSdkInstance: Rf2,
    private val unencryptedDbAdapter: SZ,
    private val encryptedDbAdapter: SZ
) {
    private val logTag: String = "CardsCore_2.0.2_DatabaseMigrationHelper"

    /**
     * Any Throwable is caught and logged, so the method returns normally; rows passed before a
     * failure are not undone here.
     */
    fun migrateCardTable2() {
        var cursor: Cursor? = null
        val mapper = wg1(context, unencryptedSdkInstance)
        val encryptedMapper = wg1(context, encryptedSdkInstance)
        try {
            encryptedSdkInstance.d.d { "$logTag migrateCardTable() : will migrate data" }

            cursor = unencryptedDbAdapter.e("CARDS", MU1(aB.a(), null))

            // A null cursor or an empty table skips the loop, and completion is still logged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // an unreadable row is skipped and the remaining rows are still copied
                    val entity = mapper.f(cursor) ?: continue
                    encryptedDbAdapter.d("CARDS", encryptedMapper.g(entity))
                } while (cursor.moveToNext())
            }

            encryptedSdkInstance.d.d { "$logTag migrateCardTable() : migration completed" }
        } catch (error: Throwable) {
            encryptedSdkInstance.d.d(1, error) {
                "$logTag migrateCardTable() : "
            }
        } finally {
            // Also runs when an error ends the copy.
            cursor?.close()
        }
    }
}
