/*
 * Stores and reads trigger campaigns in the TRIGGERED_CAMPAIGN_PATHS table through the data
 * accessor's database adapter. It uses TriggerCampaignMapper for row conversion and matches rows
 * by module or by campaign id. The last scheduled job id is kept in preferences rather than in the
 * table. Every table operation catches any Throwable and logs it at level 1, so a failure shows up
 * only as an empty list, false, or nothing at all. The query methods close their cursor in
 * finally.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.moengage.trigger.evaluator.internal.models.entity.TriggerCampaignEntity

internal class TriggerCampaignRepositoryImpl(
    context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
) : TriggerCampaignRepository {

    /**
     * Prefixes every log line written by this class.
     */
    private val tag = "TriggerEvaluator_1.1.0_LocalRepositoryImpl"

    /**
     * Built once from the constructor's context and SDK instance, which are the values used to
     * encrypt and decrypt stored fields.
     */
    private val campaignMapper = TriggerCampaignMapper(context, sdkInstance)

    /**
     * Selects all campaign columns for rows whose module matches module.toString(). An exception
     * or an empty result gives an empty list.
     */
    override fun getActiveCampaignsForModule(module: ModuleType): List<TriggerCampaignEntity> {
        sdkInstance.logger.log { "$tag getActiveCampaignsForModule() : $module" }
        var cursor: Cursor? = null
        try {
            cursor = dataAccessor.dbAdapter.query(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                queryParams = QueryParams(
                    selectColumns = TriggerCampaignColumns.all(),
                    whereClause = Uri(
                        whereClause = "module = ? ",
                        whereArgument = arrayOf(module.toString())
                    )
                )
            )
            // Mapping finishes before finally closes the cursor, so the whole list is built while
            // the cursor is still open.
            return campaignMapper.getCampaignsFromCursor(cursor)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag getActiveCampaignsForModule() : " }
        } finally {
            cursor?.close()
        }
        // Reached only when the query or the mapping threw.
        return emptyList()
    }

    /**
     * Inserts a new row after the mapper encrypts the path and the last event. Failures are
     * logged, not rethrown.
     */
    override fun saveCampaign(campaignEntity: TriggerCampaignEntity) {
        try {
            sdkInstance.logger.log { "$tag saveCampaignForModule() : $campaignEntity" }
            dataAccessor.dbAdapter.insert(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                contentValues = campaignMapper.toContentValues(campaignEntity)

            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag saveCampaignForModule() : " }
        }
    }

    /**
     * Rewrites every mapped column, including the job id and the encrypted fields, of rows whose
     * campaign_id matches.
     */
    override fun updateCampaign(campaignEntity: TriggerCampaignEntity) {
        try {
            sdkInstance.logger.log { "$tag updateCampaignForModule() : $campaignEntity" }
            dataAccessor.dbAdapter.update(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                contentValues = campaignMapper.toContentValues(campaignEntity),
                uri = Uri(
                    whereClause = "campaign_id = ?",
                    whereArgument = arrayOf(campaignEntity.campaignId)
                )
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag updateCampaignForModule() : " }
        }
    }

    /**
     * Removes all rows for the module, using the same module.toString() match as the read query.
     */
    override fun deleteAllCampaignsForModule(module: ModuleType) {
        try {
            sdkInstance.logger.log { "$tag deleteAllCampaignsForModule() : $module" }
            dataAccessor.dbAdapter.delete(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                uri = Uri(
                    whereClause = "module = ? ",
                    whereArgument = arrayOf(module.toString())
                )
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag deleteAllCampaignsForModule() : " }
        }
    }

    /**
     * Writes only campaign_expiry_time and leaves the other columns of the matching row unchanged.
     */
    override fun updateExpiryTimeForCampaign(campaignId: String, expiryTime: Long) {
        try {
            sdkInstance.logger.log { "$tag updateExpiryTimeForCampaign() : $campaignId, $expiryTime" }

            val contentValues = ContentValues()
            contentValues.put("campaign_expiry_time", expiryTime)

            dataAccessor.dbAdapter.update(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                contentValues = contentValues,
                uri = Uri(
                    whereClause = "campaign_id = ?",
                    whereArgument = arrayOf(campaignId)
                )
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag updateExpiryTimeForCampaign() : " }
        }
    }

    /**
     * Deletes rows matching campaignId. Errors are only logged.
     */
    override fun deleteCampaign(campaignId: String) {
        try {
            sdkInstance.logger.log { "$tag deleteCampaign() : $campaignId" }
            dataAccessor.dbAdapter.delete(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                uri = Uri(
                    "campaign_id = ?",
                    whereArgument = arrayOf(campaignId)
                )
            )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag deleteCampaign() : " }
        }
    }

    /**
     * Returns true as soon as the query yields at least one row. A null cursor, no rows or an
     * exception all fall through to false.
     */
    override fun isCampaignPathExist(campaignId: String): Boolean {
        sdkInstance.logger.log { "$tag isCampaignPathExist() : $campaignId" }
        var cursor: Cursor? = null
        try {
            cursor = dataAccessor.dbAdapter.query(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                queryParams = QueryParams(
                    selectColumns = TriggerCampaignColumns.all(),
                    whereClause = Uri(
                        whereClause = "campaign_id = ? ",
                        whereArgument = arrayOf(campaignId)
                    )
                )
            )
            cursor?.let {
                if (it.moveToFirst()) {
                    sdkInstance.logger.log { "$tag isCampaignPathExist() : path for $campaignId exists" }
                    // Returning inside let still runs finally, so the cursor is closed before true
                    // reaches the caller.
                    return true
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag isCampaignPathExist() : " }
        } finally {
            cursor?.close()
        }
        sdkInstance.logger.log { "$tag isCampaignPathExist() : path for $campaignId not exists" }
        return false
    }

    override fun getAllJobIdsForModule(module: ModuleType): List<Int> {
        sdkInstance.logger.log { "$tag getAllJobIdsForModule() : $module" }
        var cursor: Cursor? = null
        try {
            // Selects only job_id, so getJobIdsFromCursor reads it from column 0.
            cursor = dataAccessor.dbAdapter.query(
                tableName = "TRIGGERED_CAMPAIGN_PATHS",
                queryParams = QueryParams(
                    selectColumns = arrayOf("job_id"),
                    whereClause = Uri(
                        whereClause = "module = ? ",
                        whereArgument = arrayOf(module.toString())
                    )
                )
            )
            return campaignMapper.getJobIdsFromCursor(cursor)
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "$tag getAllJobIdsForModule() : " }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Returns -1 when no job id has been saved under the key. Unlike the table methods, neither
     * preference method catches exceptions.
     */
    override fun getLastScheduledJobId(): Int {
        sdkInstance.logger.log { "$tag getLastScheduledJobId() : " }
        val lastScheduledJobId =
            dataAccessor.preferences.getInt("evl_trg_last_scheduled_job", -1)
        sdkInstance.logger.log { "$tag getLastScheduledJobId() : lastScheduledJobId = $lastScheduledJobId" }
        return lastScheduledJobId
    }

    /**
     * Writes the value that getLastScheduledJobId later reads under the same key.
     */
    override fun saveLastScheduledJobId(jobId: Int) {
        sdkInstance.logger.log { "$tag saveLastScheduledJobId() : $jobId" }
        dataAccessor.preferences
            .putInt("evl_trg_last_scheduled_job", jobId)
    }

}
