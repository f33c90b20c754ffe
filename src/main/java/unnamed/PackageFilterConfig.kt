/*
 * Holds whether package filtering is on and which package names are allowed. createDefault turns
 * filtering off and leaves the set empty.
 */
package unnamed

internal class PackageFilterConfig(
    val isPackageFilteringEnabled: Boolean,
    val whitelistedPackages: Set<String>
) {
    override fun toString(): String = buildString {
        append("(")
        append("isPackageFilteringEnabled=")
        append(isPackageFilteringEnabled)
        append(", ")
        append("whitelistedPackages=")
        // joinToString uses its default ", " separator, so an empty set prints nothing.
        append(whitelistedPackages.joinToString())
        append(")")
    }
    companion object {
        fun createDefault(): PackageFilterConfig {
            return PackageFilterConfig(
                isPackageFilteringEnabled = false,
                whitelistedPackages = emptySet()
            )
        }
    }
}
