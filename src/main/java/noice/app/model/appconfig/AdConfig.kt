/*
 * An immutable set of ad settings with counts, on/off flags and a nested Size; every property is
 * nullable.
 */
package noice.app.model.appconfig

/**
 * The generated equals and hashCode compare all sixteen constructor properties.
 */
data class AdConfig(
    val adsType: String?,
    val contentListenedCount: Int?,
    val createdAt: String?,
    val entityType: String?,
    val id: String?,
    val maxNumberAdsPlaying: Int?,
    val status: String?,
    val stationId: Int?,
    val totalMinutesListened: Int?,
    val updatedAt: String?,
    val url: String?,
    val size: Size?,
    val adsQueryParams: String?,
    val prerollEnabled: Boolean?,
    val midrollEnabled: Boolean?,
    val alphaAdEligible: Boolean?
)
