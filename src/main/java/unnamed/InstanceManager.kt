/*
 * Keeps one SdkComponents bundle per app id and builds it the first time that id is asked for.
 * getInstance reads the map and, on a miss, calls buildSdk under a lock. buildSdk creates a
 * DbAdapter, picks a storage provider through selectStorage, and wires a RemoteStorageManager to
 * the same adapter. The storage choice follows the instance's storage feature: when it is enabled
 * the provider is backed by StorageFactory, otherwise by a database named from the init config.
 * removeInstance drops the cached entry under the same lock, so the next getInstance rebuilds it.
 */
package unnamed

import android.content.Context

object InstanceManager {

    /**
     * Keyed by initConfig.appId. Reads in getInstance can happen outside the lock, but every write
     * happens inside it.
     */
    private val instances = mutableMapOf<String, SdkComponents>()
    private lateinit var commonStorageHelper: CommonStorageHelper

    fun selectStorage(context: Context, sdkInstance: SdkInstance): StorageProvider = run {
        if (sdkInstance.instanceMeta.features.storage.isEnabled()) {
            createRemoteStorage(context, sdkInstance)
        } else {
            createLocalStorage(context, sdkInstance)
        }
    }

    fun createRemoteStorage(context: Context, sdkInstance: SdkInstance): StorageProvider =
        DefaultStorageProvider(StorageFactory.create(context, sdkInstance.initConfig))

    private fun createLocalStorage(context: Context, sdkInstance: SdkInstance): StorageProvider {
        val preferences = getDatabase(context, getStorageName(sdkInstance.initConfig))
        return DefaultStorageProvider(preferences)
    }

    fun createStorageProvider(context: Context): StorageProvider =
        DefaultStorageProvider(getPreferences(context))

    fun getInstance(context: Context, sdkInstance: SdkInstance): SdkComponents {
        // The fast path reads without locking. On a miss the map is checked again inside
        // synchronized, so two callers racing for one app id share a single build.
        return instances[sdkInstance.initConfig.appId] ?: synchronized(InstanceManager::class.java) {
            val instance = instances[sdkInstance.initConfig.appId]
                ?: buildSdk(context = context, sdkInstance = sdkInstance)
            instances[sdkInstance.initConfig.appId] = instance
            instance
        }
    }

    fun removeInstance(context: Context, sdkInstance: SdkInstance) {
        synchronized(InstanceManager::class.java) {
            instances.remove(sdkInstance.initConfig.appId)
        }
    }

    fun getCommonStorageHelper(): CommonStorageHelper {
        // Created on the first call and returned on every later call.
        if (!::commonStorageHelper.isInitialized) {
            commonStorageHelper = CommonStorageHelper()
        }
        return commonStorageHelper
    }

    private fun buildSdk(context: Context, sdkInstance: SdkInstance): SdkComponents = run {
        // This one adapter is also passed to RemoteStorageManager, so both components of an
        // instance share it.
        val dbAdapter = DbAdapter(context = context, sdkInstance = sdkInstance)
        val storageProvider = selectStorage(context = context, sdkInstance = sdkInstance)
        SdkComponents(
            storageProvider = storageProvider,
            dbAdapter = dbAdapter,
            remoteStorageManager = RemoteStorageManager(
                context = context,
                dbAdapter = dbAdapter,
                sdkInstance = sdkInstance
            )
        )
    }
}
