/*
 * Prefetches the home segments and the home banner in parallel, stores each non-null response body
 * in the local cache as JSON, and then emits true. supervisorScope keeps a failed request from
 * cancelling the other one. Each await has its own try, so one failure does not skip the other
 * cache write.
 */
package noice.app.modules.onboarding.repository

import android.util.Log
import com.google.gson.Gson
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.supervisorScope
import noice.app.model.generics.BaseModel
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import unnamed.AuthRepository

class PrefetchCoroutine {

     suspend fun invokeCollector(flowCollector: FlowCollector<Boolean>) {
        supervisorScope {
            val params = HashMap<String, String>()
            params["page"] = "home"
            params["offset"] = "1"
            params["limit"] = "4"
            val segmentsDeferred = async {
                AuthRepository.fetchSegments(params)
            }
            val bannerDeferred = async {
                AuthRepository.fetchBanner("home")
            }
            try {
                    // A null body skips the write, so whatever is already cached under this key
                    // stays in place.
                    val segmentResponse = segmentsDeferred.await().body() as BaseModel<*>?
                    val gson = Gson()
                    if (segmentResponse != null) CacheUtils.putDataToCache(
                        LocalCacheData(
                            "buat_kamu", gson.toJson(segmentResponse)
                        )
                    )
            }catch (e:Exception){
                Log.e("HomeSegmentException",e.message.toString())
            }

            try{
                val bannerResponse = bannerDeferred.await().body() as BaseModel<*>?
                val gson = Gson()
                if (bannerResponse != null) CacheUtils.putDataToCache(
                    LocalCacheData(
                        "home_banner", gson.toJson(bannerResponse)
                    )
                )
            }catch (e:Exception){
                e.printStackTrace()
            }
            // True is emitted whatever happened above, so it signals that prefetching finished,
            // not that it succeeded.
            flowCollector.emit(true)
        }
    }
}
