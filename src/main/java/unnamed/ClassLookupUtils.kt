package unnamed

// True when the descriptor passes the candidate check and its lookup key is among the registered keys.
fun ClassKeyRegistry.containsDescriptor(classDescriptor: ClassDescriptorModel): Boolean {
    if (DescriptorChecks.isCandidate(classDescriptor)) {
        // If classKeyOf returns null, null itself is tested against keys().
        if (DescriptorLookup.classKeyOf(classDescriptor)?.lookupKey() in keys()) {
            return true
        }
    }
    return false
}
