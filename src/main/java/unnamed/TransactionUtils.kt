/*
 * Runs block in a transaction, committing only if it returns normally. Any exception is logged and
 * gives null; endTransaction without success rolls back.
 */
package unnamed

import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

fun <T> SQLiteOpenHelper.runInTransaction(block: DatabaseWrapper.() -> T): T? {
    return try {
        val rawDb = writableDatabase
        rawDb.beginTransaction()

        try {
            val result = block(DatabaseWrapper(rawDb))
            rawDb.setTransactionSuccessful()
            result
        } finally {
            rawDb.endTransaction()
        }
    } catch (e: Exception) {
        // Логируем ошибку
        Log.d("catchingTransaction", "Transaction failed", e)
        e.printStackTrace()
        null
    }
}
