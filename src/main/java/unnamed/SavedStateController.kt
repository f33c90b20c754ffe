/*
 * Ties a SavedStateRegistry to an owner's lifecycle. performAttach must run while the lifecycle is
 * still INITIALIZED; it adds a Recreator observer and attaches the registry. performRestore
 * attaches first if that has not happened and throws once the owner is STARTED or later.
 * performSave writes the registry's state into the given bundle.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(private val owner: SavedStateOwner) {
    private val savedStateRegistry: SavedStateRegistry
    /**
     * Despite its name, this flag records that performAttach has run, which lets performRestore
     * skip a second attach.
     */
    private var restored: Boolean

    init {
        this.restored = false
        savedStateRegistry = SavedStateRegistry()
    }

    /**
     * @return [SavedStateRegistry] instance associated with this controller.
     */
    fun getSavedStateRegistry(): SavedStateRegistry {
        return savedStateRegistry
    }

    fun performAttach() {
        val lifecycle: Lifecycle = this.owner.lifecycle
        // Lifecycle states are enum constants, so an identity comparison is enough here.
        if (lifecycle.currentState !== Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
        lifecycle.addObserver(Recreator(this.owner))
        savedStateRegistry.performAttach(lifecycle)
        this.restored = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!this.restored) {
            performAttach()
        }
        val lifecycle: Lifecycle = this.owner.lifecycle
        // For example, an owner in CREATED passes, while STARTED or RESUMED throws.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            throw IllegalStateException("performRestore cannot be called when owner is " + lifecycle.currentState)
        }
        this.savedStateRegistry.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        this.savedStateRegistry.performSave(outBundle)
    }

    companion object {
        /**
         * Creates an instance of controller for the given [SavedStateOwner].
         */
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }
}
