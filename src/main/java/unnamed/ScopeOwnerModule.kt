/*
 * Keeps one scope built with the owner module's refiner and returns it unless another refiner
 * passes both checks in refinedScope.
 */
package unnamed

/**
 * Holds the member scope that a class has for its owner module and creates refined scopes on demand.
 */
class ScopeOwnerModule private constructor(
    private val classDescriptor: tF,
    storageManager: rt2,
    private val scopeFactory: (O21) -> vm1,
    private val kotlinTypeRefinerForOwnerModule: O21
) {

    val scopeForOwnerModule by storageManager.i {
        scopeFactory(kotlinTypeRefinerForOwnerModule)
    }

    fun refinedScope(kotlinTypeRefiner: O21): vm1 {
        // A refiner gets its own scope, built inside its c call, only when both d and e return
        // true.
        return if (kotlinTypeRefiner.d(A70.l(classDescriptor))
            && kotlinTypeRefiner.e(classDescriptor.i())) {
            kotlinTypeRefiner.c(classDescriptor) {
                scopeFactory(kotlinTypeRefiner)
            }
        } else {
            scopeForOwnerModule
        }
    }

    companion object Factory {
        /**
         * scopeFactory comes last so callers can pass it as a trailing lambda; the constructor
         * call only reorders the arguments.
         */
        fun create(
            classDescriptor: tF,
            storageManager: rt2,
            kotlinTypeRefinerForOwnerModule: O21,
            scopeFactory: (O21) -> vm1
        ): ScopeOwnerModule {
                return ScopeOwnerModule(
                    classDescriptor,
                    storageManager,
                    scopeFactory,
                    kotlinTypeRefinerForOwnerModule
                )
        }
    }
}
