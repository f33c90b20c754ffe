/*
 * Converts trigger campaign entities to and from database rows. toContentValues encrypts the
 * campaign path and the last primary event as strings, and getCampaignFromCursor decrypts and
 * parses them back. Both directions therefore depend on the same context and SDK instance. The
 * list readers walk a cursor from its first row and return an empty list when the cursor is null
 * or has no rows.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.moengage.trigger.evaluator.internal.models.entity.TriggerCampaignEntity

import org.json.JSONObject

internal class TriggerCampaignMapper(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {
    // Serialization
    fun toContentValues(campaignEntity: TriggerCampaignEntity): ContentValues = ContentValues().apply {
        put("campaign_id", campaignEntity.campaignId)
        put("module", campaignEntity.module.name)
        put(
            "trigger_campaign_path",
            CryptoUtils.encrypt(context, sdkInstance, campaignEntity.campaignPath.toString())
        )
        put("primary_event_time", campaignEntity.primaryEventTime)
        put("campaign_expiry_time", campaignEntity.campaignExpiryTime)
        put("time_for_secondary_event", campaignEntity.timeForSecondaryEvent)
        put("job_id", campaignEntity.jobId)
        // The event is turned into JSON by EventSerializer before encryption, which matches
        // jsonToEvent on read.
        put(
            "last_primary_event",
            CryptoUtils.encrypt(context, sdkInstance, EventSerializer.eventToJson(campaignEntity.lastPrimaryEvent).toString())
        )
    }

    /**
     * Reads columns by fixed positions 1 to 8, so the query must select columns in that order, and
     * position 0 is not read. An unknown module name makes valueOf throw.
     */
    fun getCampaignFromCursor(cursor: Cursor) = TriggerCampaignEntity(
        campaignId = cursor.getString(1),
        module = ModuleType.valueOf(cursor.getString(2)),
        campaignPath = JSONObject(
            CryptoUtils.decrypt(context, sdkInstance, cursor.getString(3))
        ),
        primaryEventTime = cursor.getLong(4),
        campaignExpiryTime = cursor.getLong(5),
        timeForSecondaryEvent = cursor.getLong(6),
        jobId = cursor.getInt(7),
        lastPrimaryEvent = EventSerializer.jsonToEvent(
            JSONObject(
                CryptoUtils.decrypt(context, sdkInstance, cursor.getString(8))
            )
        )
    )

    fun getCampaignsFromCursor(cursor: Cursor?): List<TriggerCampaignEntity> {
        // moveToFirst returns false on an empty cursor, and the ?. call treats a null cursor the
        // same way, so both cases return an empty list.
        if (cursor?.moveToFirst() == true) {
            return mutableListOf<TriggerCampaignEntity>().apply {
                do {
                    this.add(getCampaignFromCursor(cursor))
                } while (cursor.moveToNext())
            }
        }
        return emptyList()
    }

    fun getJobIdsFromCursor(cursor: Cursor?): List<Int> {
        if (cursor?.moveToFirst() == true) {
            return mutableListOf<Int>().apply {
                do {
                    // Only column 0 is read, so the query must put job_id first.
                    this.add(cursor.getInt(0))
                } while (cursor.moveToNext())
            }
        }
        return emptyList()
    }
}
