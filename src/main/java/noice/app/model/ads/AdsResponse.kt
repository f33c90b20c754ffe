/*
 * An immutable ad entry that carries a nested Config; every property is nullable, so any field may
 * be absent.
 */
package noice.app.model.ads

data class AdsResponse(
    val _id: String?,
    val adsEntityType: String?,
    val adsEntityValue: String?,
    val config: Config?,
    val platform: String?,
    val isActive : Boolean?
)
