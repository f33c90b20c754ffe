/*
 * Converts network responses from the in-app endpoints into ResponseResult values and campaign
 * models. Each public *FromResponse method branches on NetworkSuccessResponse versus
 * NetworkFailureResponse, parsing the body as JSON on success and building a FailureResult
 * otherwise. Single-campaign bodies are routed by their "inapp_type" field to the HTML or native
 * parser, and native ones are split again on "template_type" through CampaignPayloadParser. Sync
 * bodies go through parseSyncResponse, which pairs the campaign list with timing values. The class
 * keeps no mutable state; the SDK instance is used only for logging.
 */
package unnamed

import com.moengage.inapp.internal.exceptions.ParseException

import java.util.ArrayList

import org.json.JSONObject

/**
 * Utility class for converting network responses to in-app domain model objects.
 */
class InAppResponseParser(private val sdkInstance: SdkInstance) {

    private val tag = "InApp_8.3.1_Parser"

    fun syncFromResponse(response: NetworkResponse): ResponseResult {
        return when (response) {
            is NetworkSuccessResponse -> SuccessResult(
                parseSyncResponse(
                    JSONObject(response.body)
                )
            )
            is NetworkFailureResponse -> FailureResult()
        }
    }

    fun campaignFromResponse(response: NetworkResponse): ResponseResult {
        return when (response) {
            is NetworkSuccessResponse -> {
                try {
                    val jsonObject = JSONObject(response.body)
                    // InAppType.valueOf throws for an unknown "inapp_type" and getString throws
                    // when the key is missing; both reach the catch below.
                    val campaign = when (InAppType.valueOf(jsonObject.getString("inapp_type"))) {
                        InAppType.NATIVE -> this.parseNativeCampaign(jsonObject)
                        InAppType.HTML -> this.parseHtmlCampaign(jsonObject)
                    }
                    SuccessResult(campaign)
                } catch (ex: Throwable) {
                    sdkInstance.logger.log(1, ex) {
                        "$tag campaignFromResponse() : "
                    }
                    // A parse failure is reported with status 200, the raw body and the flag set
                    // to true, whereas a network failure below passes the server's status with the
                    // flag false, so callers can tell the two apart.
                    FailureResult(ApiErrorInfo(200, response.body, true))
                }
            }

            is NetworkFailureResponse -> {
                val errorInfo = ApiErrorInfo(response.statusCode, response.body, false)
                FailureResult(errorInfo)
            }
        }
    }

    /**
     * Never throws: a missing or empty "campaigns" array, or any error while reading it, yields an
     * empty list.
     */
    fun campaignsFromResponse(responseJson: JSONObject): List<InAppMessage> {
        try {
            if (responseJson.has("campaigns").not()) {
                return emptyList()
            }
            val campaigns = responseJson.getJSONArray("campaigns")
            if (campaigns.length() == 0) {
                return emptyList()
            }
            logArray(tag, campaigns)
            val campaignList = ArrayList<InAppMessage>()
            val campaignJsonMapper = CampaignJsonMapper()
            // A campaign that fails to parse is logged and skipped.
            for (i in 0 until campaigns.length()) {
                try {
                    val campaignJson = campaigns.getJSONObject(i)
                    // Each element is converted on its own; for a three-item array whose second
                    // item fails, two campaigns are returned.
                    campaignList.add(campaignJsonMapper.toInAppMessage(campaignJson))
                } catch (ex: Throwable) {
                    sdkInstance.logger.log(1, ex) { "$tag campaignsFromResponse() : " }
                }
            }
            return campaignList
        } catch (ex: Throwable) {
            // Reached when "campaigns" exists but is not an array; control then falls through to
            // the empty list.
            sdkInstance.logger.log(1, ex) { "$tag campaignsFromResponse() : " }
        }
        return emptyList()
    }

    fun jsonFromResponse(response: NetworkResponse): ResponseResult {
        return when (response) {
            is NetworkSuccessResponse -> {
                SuccessResult(data = JSONObject(response.body))
            }
            is NetworkFailureResponse -> {
                // Codes 500..599 get the server-unreachable text; -100 and every other code get
                // the connection text, so a 404 also yields the connection message.
                val message = when (response.statusCode) {
                    -100 -> "No Internet Connection.\n Please connect" +
                        " to internet and try again."
                    in 500..599 -> "Could not reach MoEngage Server.\n " +
                        "Please try again or contact MoEngage Support."
                    else -> "No Internet Connection.\n Please connect to internet " +
                        "and try again."
                }
                FailureResult(message)
            }
        }
    }

    fun trackingFromResponse(response: NetworkResponse): ResponseResult {
        return when (response) {
            is NetworkSuccessResponse -> {
                // Success carries only true; the body is not read.
                SuccessResult(data = true)
            }
            is NetworkFailureResponse -> {
                FailureResult()
            }
        }
    }

    /**
     * Returns a ResponseResult where data property will be One of following:
     * 1. [HtmlCampaign]
     * 2. [NativeCampaign]
     *
     * Returns a [FailureResult] with an error message in case of API
     * failure.
     */
    @Throws(ParseException::class)
    fun campaignOrErrorFromResponse(response: NetworkResponse): ResponseResult {
        // Unlike campaignFromResponse, parse errors are not caught here and propagate to the
        // caller.
        return when (response) {
            is NetworkSuccessResponse -> {
                val jsonObject = JSONObject(response.body)
                val campaign = when (InAppType.valueOf(jsonObject.getString("inapp_type"))) {
                    InAppType.NATIVE -> {
                        this.parseNativeCampaign(jsonObject)
                    }
                    InAppType.HTML -> {
                        this.parseHtmlCampaign(jsonObject)
                    }
                }
                SuccessResult(campaign)
            }
            is NetworkFailureResponse -> {
                when (response.statusCode) {
                    -100 -> {
                        FailureResult(
                            "No Internet Connection.\n Please connect to internet " +
                                "and try again."
                        )
                    }
                    in 500..599 -> {
                        FailureResult(
                            "Could not reach MoEngage Server.\n " +
                                "Please try again or contact MoEngage Support."
                        )
                    }
                    in 400..499 -> {
                        // For 4xx codes the message comes from the body's "description" field, so
                        // the body must be a JSON object with that key; a 400 with
                        // {"description":"x"} yields FailureResult("x").
                        FailureResult(
                            JSONObject(response.body).getString("description")
                        )
                    }
                    else -> {
                        FailureResult(
                            "No Internet Connection.\n Please connect to " +
                                "internet and try again."
                        )
                    }
                }
            }
        }
    }

    @Throws(ParseException::class)
    fun parseNativeCampaign(json: JSONObject): NativeCampaign {
        val payloadParser = CampaignPayloadParser()
        // Exact match only; any other template_type, including a different letter case, goes to
        // the regular native parser.
        return if ("SELF_HANDLED" == json.getString("template_type")) {
            payloadParser.selfHandledCampaign(json)
        } else {
            payloadParser.nativeCampaign(json)
        }
    }

    @Throws(ParseException::class)
    fun parseHtmlCampaign(json: JSONObject): HtmlCampaign {
        return CampaignPayloadParser().htmlCampaign(json)
    }

    fun parseSyncResponse(responseJson: JSONObject): CampaignSyncPayload {
        // An absent "sync_interval" becomes -1, while "min_delay_btw_inapps" is required and
        // getLong throws JSONException without it.
        return CampaignSyncPayload(
            inApps = campaignsFromResponse(responseJson),
            syncInterval = responseJson.optLong("sync_interval", -1),
            globalDelay = responseJson.getLong("min_delay_btw_inapps")
        )
    }
}
