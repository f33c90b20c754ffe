/*
 * Declares a module capability key and an extension that checks it, then returns null.
 */
package unnamed

val resolutionAnchorProvider: ModuleCapability = ModuleCapability("ResolutionAnchorProvider")

fun ModuleDescriptor.resolveAnchor(): ModuleDescriptor? {
    CapabilityChecks.check(getCapability(resolutionAnchorProvider))
    return null
}
