/*
 * Parcelable record of nine nullable strings; @Parcelize generates the Parcel writing and CREATOR
 * code for passing it in Bundles.
 */
package noice.app.modules.dashboard.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Restore(
    val action: String?,
    val actionValue: String?,
    val createdAt: String?,
    val entityId: String?,
    val entitySubType: String?,
    val entityType: String?,
    val id: String?,
    val updatedAt: String?,
    val userId: String?
) : Parcelable
