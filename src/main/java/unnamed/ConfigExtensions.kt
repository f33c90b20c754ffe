/*
 * Helpers to fetch the RemoteConfig instance and edit it through a ConfigBuilder lambda.
 */
package unnamed

fun FirebaseContext.getDefaultInstance(): RemoteConfig {
    return RemoteConfig.getInstance()
}

inline fun RemoteConfig.configure(init: ConfigBuilder.() -> Unit) = ConfigBuilder(this).init()
