package unnamed

/**
 * A descriptor that delegates some of its basic operations to the given [delegate].
 */
abstract class DelegatingDescriptor(private val delegate: VisibilityOwner) : DescriptorVisibility() {

    override fun getDelegate(): VisibilityOwner = delegate

    override fun getName(): String = getDelegate().getDisplayName()

    /**
     * Normalizes the delegate, then converts the result back into a DescriptorVisibility.
     */
    override fun normalize(): DescriptorVisibility =
        DescriptorVisibilityUtils.toDescriptorVisibility(getDelegate().normalize())
}
