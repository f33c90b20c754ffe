/*
 * Keeps one process-wide handle on an SQLite event store and answers reads about it. Each public
 * query passes the helper and a lambda to Kc2.a and casts what comes back, turning a null result
 * into null, 0 or false. Every lambda except the count first runs applyMigrations on the database
 * it receives. That step pulls entries from the tables listed by the current config and hands them
 * to every table from ik0.b.a() before the query itself runs. setConfig replaces the config and
 * runs that step straight away.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bitmovin.analytics.data.persistence.EventDatabaseEntry
import kotlin.jvm.internal.Lambda

public class EventDatabaseManager private constructor(context: Context) {
    private val helper: DatabaseHelper
    /**
     * Read by applyMigrations on every query and replaced only through setConfig.
     */
    private var config: t82 = t82(hk0.a(), 5000)

    public class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "eventDatabase.sqlite", null, 1) {
        public override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
            // Runs b on each table from ik0.b.a() when the database file is first created.
            for (table in ik0.b.a()) {
                table.b(sqLiteDatabase)
            }
        }

        public override fun onUpgrade(
            sqLiteDatabase: SQLiteDatabase,
            i: Int,
            i2: Int,
        ) {
        }
    }

    init {
        // Uses the application context so that the singleton does not keep the caller's Context
        // alive.
        helper = DatabaseHelper(context.getApplicationContext())
    }

    /**
     * Gathers the lists returned by d for each table in config.c() into one list, then passes that
     * combined list to c on every table from ik0.b.a().
     */
    private fun applyMigrations(sqLiteDatabase: SQLiteDatabase) {
        val tables: Iterable<ik0> = config.c()
        val list = ArrayList<EventDatabaseEntry>()
        for (table in tables) {
            list.addAll(table.d(sqLiteDatabase, config))
        }
        // When nothing was gathered, c is not called on any table.
        if (list.isEmpty()) {
            return
        }
        for (table in ik0.b.a()) {
            table.c(sqLiteDatabase, list)
        }
    }

    public fun loadFirstEntry(): EventDatabaseEntry? {
        return Kc2.a(
            this.helper,
            { transaction: nJ2 ->
                val database = transaction.f()
                this.applyMigrations(database)
                ik0.c.d.i(database)
            },
        ) as EventDatabaseEntry?
    }

    public fun loadLastEntry(): EventDatabaseEntry? {
        return Kc2.a(
            this.helper,
            { transaction: nJ2 ->
                val database = transaction.f()
                this.applyMigrations(database)
                ik0.a.d.i(database)
            },
        ) as EventDatabaseEntry?
    }

    public fun countEvents(): Int {
        // Counts without running applyMigrations, and a null result becomes 0.
        return Kc2.a(this.helper, Companion.EventCountAction) as Int? ?: 0
    }

    /**
     * containsEntry checks ik0.c.d while containsLegacyEntry checks ik0.a.d, the same two sources
     * that loadFirstEntry and loadLastEntry read through i.
     */
    public fun containsEntry(entry: EventDatabaseEntry): Boolean {
        val b1 =
            Kc2.a(
                this.helper,
                { transaction: nJ2 ->
                    val database = transaction.f()
                    this.applyMigrations(database)
                    ik0.c.d.k(database, entry)
                },
            ) as Boolean?
        return b1 ?: false
    }

    public fun containsLegacyEntry(entry: EventDatabaseEntry): Boolean {
        val b1 =
            Kc2.a(
                this.helper,
                { transaction: nJ2 ->
                    val database = transaction.f()
                    this.applyMigrations(database)
                    ik0.a.d.k(database, entry)
                },
            ) as Boolean?
        return b1 ?: false
    }

    public fun setConfig(config: t82) {
        // Assigned before the lambda runs so that applyMigrations reads the new config.
        this.config = config
        Kc2.a(this.helper, { transaction: nJ2 ->
            applyMigrations(transaction.f())
        })
    }

    public companion object {
        /**
         * Volatile so that the unlocked null check in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: EventDatabaseManager? = null

        public object EventCountAction : Lambda<Int>(1), Function1<nJ2, Int> {
            public fun countEvents(sqLiteDatabase: SQLiteDatabase): Int {
                var count = 0
                val tables = ik0.b.a()
                for (table in tables) {
                    // Sums j over every table; for example, tables giving 3 and 4 yield 7.
                    count += table.j(sqLiteDatabase)
                }
                return count
            }

            override fun invoke(transaction: nJ2): Int {
                return countEvents(transaction.f())
            }
        }

        public fun getInstance(context: Context): EventDatabaseManager {
            // Double-checked locking means only the first call's context builds the instance, and
            // contexts passed later are ignored.
            if (instance == null) {
                synchronized(EventDatabaseManager::class) {
                    if (instance == null) {
                        instance = EventDatabaseManager(context)
                    }
                }
            }
            return instance!!
        }
    }
}
