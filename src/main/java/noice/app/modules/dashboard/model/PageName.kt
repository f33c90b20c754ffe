/*
 * Parcelable page record of four nullable strings, passable through Bundles or Intents.
 */
package noice.app.modules.dashboard.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PageName(
    val id: String?,
    val title: String?,
    val name: String?,
    val updatedAt: String?
) : Parcelable
