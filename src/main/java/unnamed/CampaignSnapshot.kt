package unnamed

import org.json.JSONObject

/**
 * Campaign metadata and state, kept as raw JSON.
 */
class CampaignSnapshot(
    val campaignMeta: JSONObject,
    val campaignState: JSONObject
)
