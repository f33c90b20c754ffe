/*
 * Converts between database rows and in-memory values: cursor rows become kB objects or strings,
 * and kB or Nz values become ContentValues for writing. cardToContentValues and cardFromCursor are
 * a matched pair. The payload goes through zt2.j on write and zt2.e on read, and flags are stored
 * as 1 or 0 and read back with == 1. Reading depends on the query's column order, because
 * cardFromCursor uses fixed indices 0 to 11 rather than column names.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import org.json.JSONObject

class CardMapper(private val context: Context, private val sdkInstance: Rf2) {
    private val tag = "CardsCore_2.0.2_MarshallingHelper"

    fun campaignStateToContentValues(campaignState: Nz): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("campaign_state", cG1.b(campaignState).toString())
        return contentValues
    }

    /**
     * Collects column 0 of every row as a string; a null or empty cursor yields an empty list.
     */
    fun readStringList(cursor: Cursor?): List<String> {
        val stringList: MutableList<String> = ArrayList()
        if(cursor == null || !cursor.moveToFirst()){
            return stringList
        }

        do {
            stringList.add(cursor.getString(0))
        } while (cursor.moveToNext())

        return stringList
    }


    /**
     * Rows that cardFromCursor cannot parse come back as null and are skipped, so the list can be
     * shorter than the cursor's row count.
     */
    fun readCardList(cursor: Cursor?): List<kB> {
        val cards: MutableList<kB> = ArrayList()
        if (cursor == null || !cursor.moveToFirst()) {
            return cards
        }
        do {
            cardFromCursor(cursor)?.let { cards.add(it) }
        } while (cursor.moveToNext())
        return cards
    }

    fun readCardMap(cursor: Cursor?): Map<String, kB> {
        // LinkedHashMap keeps row order; if two rows share a c() value, the later row replaces the
        // value but the key keeps its first position.
        val cards: MutableMap<String, kB> = LinkedHashMap()
        if (cursor == null || !cursor.moveToFirst()) {
            return cards
        }
        do {
            val card = cardFromCursor(cursor)
            card?.let { cards[it.c()] = it }
        } while (cursor.moveToNext())
        return cards
    }

    /**
     * Any exception while reading, such as a status string x03.valueOf does not know or stored
     * text that is not valid JSON, is logged and turns into null instead of failing the whole
     * read.
     */
    fun cardFromCursor(cursor: Cursor): kB? {
        try {
            val id = cursor.getLong(0)
            val cardId = cursor.getString(1)
            val status = x03.valueOf(cursor.getString(4))
            val category = cursor.getString(2)
            val lastUpdatedTime = cursor.getLong(5)
            val defaultPayload = cursor.getString(6)
            // The payload is stored encrypted.
            val campaignPayload = JSONObject(zt2.e(context, sdkInstance, defaultPayload))
            val isPinned = cursor.getInt(7) == 1
            val defaultState = cursor.getString(3)
            val campaignState = cG1.a(JSONObject(defaultState))
            val lastEligibleTime = cursor.getLong(8)
            val isNewCard = cursor.getInt(9) == 1
            val isDeleted = cursor.getInt(10) == 1
            val priority = cursor.getInt(11)
            return kB(
                id,
                cardId,
                status,
                category,
                lastUpdatedTime,
                campaignPayload,
                isPinned,
                campaignState,
                lastEligibleTime,
                isNewCard,
                isDeleted,
                priority
            )
        } catch (e: Exception) {
            sdkInstance.d.d(
                1,
                e
            ) { "$tag cardModelFromCursor() : " }
        }
        return null
    }

    fun cardToContentValues(cardEntity: kB): ContentValues {
        val contentValues = ContentValues()
        // An f() of -1 leaves _id out of the values, so this write does not set that column.
        if (cardEntity.f() != -1L) {
            contentValues.put("_id", cardEntity.f())
        }
        contentValues.put("card_id", cardEntity.c())
        contentValues.put("category", cardEntity.d())
        contentValues.put(
            "campaign_state",
            cG1.b(cardEntity.b()).toString()
        )
        // Stores the enum's name, the only form x03.valueOf accepts when cardFromCursor reads the
        // status back.
        contentValues.put("visibility_status", cardEntity.i().name)
        contentValues.put("last_updated_time", cardEntity.g())
        val defaultPayload = cardEntity.a().toString()
        val encPayload = zt2.j(context, sdkInstance, defaultPayload)
        contentValues.put("campaign_payload", encPayload)
        contentValues.put("is_pinned", if (cardEntity.l()) 1 else 0)
        contentValues.put("deletion_time", cardEntity.e())
        contentValues.put("is_new_card", if (cardEntity.k()) 1 else 0)
        contentValues.put("is_deleted", if (cardEntity.j()) 1 else 0)
        contentValues.put("priority", cardEntity.h())
        return contentValues
    }
}
