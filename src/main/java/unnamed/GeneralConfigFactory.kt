/*
 * Builds a ModuleConfig named "general" from fixed positional values and the SDK instance's
 * current settings value.
 */
package unnamed

fun createGeneralConfig(sdkInstance: SdkInstance): ModuleConfig =
    ModuleConfig(
        "general",
        false,
        false,
        false,
        false,
        true,
        -1L,
        sdkInstance.instanceMeta.config.settings.value,
        "",
        false,
    )
