package unnamed

/**
 * Builds identity strings for objects.
 */
abstract class ObjectDescriptor {
    companion object {
        /**
         * Returns a string representing an object: the given name, or without one the class
         * name (the full name for anonymous classes, the simple name otherwise), followed by
         * "@" and the object's identity hash code as at least seven hex digits.
         */
        @JvmStatic
        fun toIdentityString(
            obj: Any,
            name: String?
        ): String {
            // Anonymous classes have an empty simple name, so the full name is used.
            val label = name ?: if (obj.javaClass.isAnonymousClass) obj.javaClass.name else obj.javaClass.simpleName
            // Pads to seven hex digits. For example, an identity hash of 0xabc gives
            // "Foo@0000abc".
            return label + "@" + String.format("%07x", System.identityHashCode(obj))
        }
    }
}
