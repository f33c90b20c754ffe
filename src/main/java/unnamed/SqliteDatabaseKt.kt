/*
 * Wraps SQLiteDatabase's delete, insert and query so callers can pass Kotlin lists and named,
 * defaulted arguments. Each wrapper turns its lists into arrays and hands off to the platform
 * method of the same shape, returning its row count, row id or cursor.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.delete(
    tableName: String,
    whereClause: String? = null,
    whereArgs: List<String>? = null,
): Int {
    // A null whereArgs stays null rather than becoming an empty array. With a null whereClause the
    // platform deletes every row.
    return this.delete(tableName, whereClause, whereArgs?.toTypedArray())
}

fun SQLiteDatabase.insert(
    tableName: String,
    nullColumnHack: String? = null,
    values: ContentValues,
): Long {
    return this.insert(
        tableName,
        nullColumnHack,
        values,
    )
}

fun SQLiteDatabase.query(
    tableName: String,
    columns: List<String>,
    selection: String? = null,
    selectionArgs: List<String>? = null,
    groupBy: String? = null,
    having: String? = null,
    orderBy: String? = null,
    limit: String? = null,
): Cursor {
    // Columns are required and keep their list order. The returned cursor belongs to the caller,
    // who must close it.
    return this.query(
        tableName,
        columns.toTypedArray(),
        selection,
        selectionArgs?.toTypedArray(),
        groupBy,
        having,
        orderBy,
        limit,
    )
}
