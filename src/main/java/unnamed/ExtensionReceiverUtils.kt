@file:JvmName("ExtensionReceiverUtils")

package unnamed

/**
 * Returns the extension receiver parameter of this callable if it has exactly one.
 * Otherwise, returns null.
 */
fun CallableDescriptor.findExtensionReceiver(): ParameterDescriptor? {
    var found = false
    var firstExtension: ParameterDescriptor? = null

    for (param in parameters) {
        if (param.kind != ParameterDescriptor.Kind.EXTENSION_RECEIVER) continue
        // A second extension receiver makes the result null instead of returning the first one.
        if (found) return null
        found = true
        firstExtension = param
    }

    return if (found) firstExtension else null
}
