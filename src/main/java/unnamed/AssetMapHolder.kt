/*
 * Holds a map given at construction and returns that same map unchanged.
 */
package unnamed

class AssetMapHolder(private val assets: Map<*, *>) {
    fun getAssetMap(): Map<*, *> {
        return assets
    }
}
