/*
 * Keeps one Controller and one Storage per appId from the SdkInstance's init config, each created
 * on first request and reused after that.
 */
package unnamed

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

internal object InstanceRegistry {
    private val controllerMap: MutableMap<String, Controller> = ConcurrentHashMap()
    private val storageMap: MutableMap<String, Storage> = ConcurrentHashMap()

    fun getController(sdkInstance: SdkInstance): Controller {
        // Lock-free lookup first; on a miss the map is checked again under the class lock, so
        // concurrent callers for one appId build a single instance.
        return controllerMap[sdkInstance.initConfig.appId] ?: synchronized(InstanceRegistry::class.java) {
            controllerMap[sdkInstance.initConfig.appId] ?:
            Controller(sdkInstance = sdkInstance).also {
                controllerMap[sdkInstance.initConfig.appId] = it
            }
        }
    }

    fun getStorage(context: Context, sdkInstance: SdkInstance): Storage {
        return storageMap[sdkInstance.initConfig.appId] ?: synchronized(InstanceRegistry::class.java) {
            // The context is used only on creation; later calls get the existing Storage whatever
            // context they pass.
            storageMap[sdkInstance.initConfig.appId] ?:
            Storage(StorageDelegate(context.directory, sdkInstance)).also {
                storageMap[sdkInstance.initConfig.appId] = it
            }
        }
    }
}
