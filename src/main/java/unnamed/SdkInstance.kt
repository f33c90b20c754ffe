/*
 * Bundles one instance's metadata and configuration with a logger tagged by its instance id, plus
 * storage that uses that logger.
 */
package unnamed

/**
 * This class holds instance specific data
 */
class SdkInstance(
    val instanceMeta: InstanceMeta,
    val initConfig: InitConfig,
    var config: SdkConfig
) {
    val logger: Logger = Logger.getLogger(
        "MoEngage",
        instanceMeta.instanceId,
        setOf(DefaultLogAdapter(initConfig.logConfig))
    )

    val sdkStorage: SdkStorage = SdkStorageImpl(logger)

}
