/*
 * Retrofit routes that fetch static JSON files (catalog filters, quick filters, countries,
 * analytics settings and app remote config), none of which send an Authorization header.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.AppCDNConfig
import noice.app.modules.onboarding.models.Country
import noice.app.modules.podcast.model.filters.Filter
import noice.app.modules.podcast.model.filters.QuickFilter
import java.util.Date
import retrofit2.Response as ApiResponse
import retrofit2.http.GET
import com.google.gson.JsonObject
import retrofit2.http.Query

interface CDNConfigApiInterface {
    @GET("prod/catalog-filter-options.json")
    suspend fun getCatalogFilters(): ApiResponse<List<Filter>>

    @GET("prod/catalog-quick-filters.json")
    suspend fun getQuickFilters(): ApiResponse<List<QuickFilter>>

    @GET("prod/countries.json")
    suspend fun getCountries() : ApiResponse<List<Country>>

    /**
     * The default epoch is Date().time, evaluated on each call, so every request has a distinct
     * URL and a copy cached by URL is not reused.
     */
    @GET("prod/bitmovin-analytics.json")
    suspend fun getBitmovinUsers(@Query("epoch") epoch: Long = Date().time): ApiResponse<JsonObject>

    /**
     * Uses the same per-call epoch query as getBitmovinUsers.
     */
    @GET("remote-configs/app-configs.prod.android.json")
    suspend fun getAppConfig(@Query("epoch") epoch: Long = Date().time): ApiResponse<AppCDNConfig>
}
