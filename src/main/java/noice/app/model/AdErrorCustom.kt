/*
 * Holds an ad error as plain values: IMA error details plus source and load timings.
 */
package noice.app.model

import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent

data class AdErrorCustom(
    val message : String
    , val errorCode : Int
    , val errorType : AdError.AdErrorType?
    , val errorSource: String
    , val adLoadTime: Int
    , val vastServerLoadTime: Int?
){
    /**
     * Copies message, numeric code and type from adErrorEvent.error; here vastServerLoadTime
     * cannot be null though the field allows it.
     */
    constructor(adErrorEvent: AdErrorEvent
                , errorSource: String
                , adLoadTime: Int
                , vastServerLoadTime: Int) : this(
        adErrorEvent.error.message.toString()
        , adErrorEvent.error.errorCode.errorNumber
        , adErrorEvent.error.errorType
        , errorSource
        , adLoadTime
        , vastServerLoadTime
    )
}
