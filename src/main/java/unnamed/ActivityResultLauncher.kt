/*
 * Creates an activity-result launcher tied to composition. It registers the contract with the
 * registry from LocalActivityResultRegistryOwner under a saved key, inside a DisposableEffect that
 * re-registers when registry, key or contract changes and unregisters on disposal. The returned
 * launcher object stays the same while the registration inside the holder is replaced.
 */
package unnamed

import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
public fun <I, O> rememberLauncher(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit
): ManagedActivityResultLauncher<I, O> {
    // These State holders let the long-lived launcher and callback adapter read the latest
    // contract and lambda without being re-created on recomposition.
    val currentContract = rememberUpdatedState(contract)
    val currentOnResult = rememberUpdatedState(onResult)

    // rememberSaveable keeps this random key across recreation, so the new registration uses the
    // same key.
    val key = rememberSaveable(init = RandomKeySupplier)

    val activityResultRegistryOwner = LocalActivityResultRegistryOwner.current
        ?: error("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner")
    val registry = activityResultRegistryOwner.activityResultRegistry

    val ref = remember { ActivityResultLauncherHolder<I>() }

    val launcher = remember { ManagedActivityResultLauncher(ref, currentContract) }

    DisposableEffect(
        registry,
        key,
        contract
    ) {
        ref.launcher = registry.register(
            key,
            contract,
            ResultCallbackAdapter(currentOnResult)
        )

        LauncherDisposable(ref)
    }

    return launcher
}
