package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * A [ProvidableCompositionLocal] whose provided value is kept in a remembered state; providing
 * a new value updates that state.
 *
 * @param policy The policy of the state that holds the provided value.
 * @param defaultFactory factory function that supplies the default value.
 */
class DynamicProvidableCompositionLocal(
    private val policy: SnapshotMutationPolicy<Any?>,
    defaultFactory: () -> Any?
) : ProvidableCompositionLocal<Any?>(
    defaultFactory
) {

    @Composable
    override fun provided(value: Any?): State<Any?> {
        // Remembered, so one state survives recompositions. The initial value is used only on
        // first composition.
        val state = remember { mutableStateOf(value, policy) }
        // Written on every recomposition. policy decides whether an equal value counts as a change
        // that readers see.
        state.value = value
        return state
    }
}
