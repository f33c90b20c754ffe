/*
 * Describes one home banner, with every field nullable, and offers a compressed-image URL for it.
 */
package noice.app.modules.dashboard.model

import noice.app.model.ImageMeta
import unnamed.ImageLoader

data class HomeBanner(val description: String?,
                      val entityType: String?,
                      val entitySubType: String?,
                      val entityValue: String?,
                      val id: String?,
                      val image: String?,
                      val page: String?,
                      val title: String?,
                      val type: String?,
                      val isPremium: Boolean?,
                      val imageMeta: ImageMeta?) {
    /**
     * A null image is passed as an empty string, so ImageLoader.resizeImageUrl always receives a
     * non-null URL with the "compressed" option.
     */
    fun getCompImage() = ImageLoader.resizeImageUrl(image ?: "", "compressed")
}
