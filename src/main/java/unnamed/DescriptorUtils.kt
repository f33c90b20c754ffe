/*
 * Scans the descriptors once, keeping the first and swapping it only when
 * DescriptorVisibilities.compare of the kept and next visibility is negative; requires a non-empty
 * collection.
 */
package unnamed

object DescriptorUtils {
    fun selectLowestVisibility(descriptors: Collection<MemberDescriptor>): MemberDescriptor {
        assert(!descriptors.isEmpty())

        var selected: MemberDescriptor? = null
        for (descriptor in descriptors) {
            if (selected != null) {
                val comparison: Int? = DescriptorVisibilities.compare(selected.visibility, descriptor.visibility)
                // A null result means incomparable; it and ties keep the earlier pick.
                if (comparison == null || comparison >= 0) continue
            }
            selected = descriptor
        }
        return selected!!
    }
}
