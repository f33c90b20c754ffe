/*
 * Forwards card lifecycle events (clear data, initialise, app open, database migration, logout,
 * campaign sync) to a card handler that is created by reflection when the object is first used. If
 * the handler class cannot be loaded, the handler stays null. Every forwarding call then does
 * nothing, so callers never need to check whether the card module is present.
 */
package unnamed

import android.content.Context
import com.moengage.cards.core.internal.CardHandlerImpl

internal object CardManager {

    /**
     * Null when loading failed. Each method reaches it only through a safe call.
     */
    private var cardHandler: CardHandler? = null

    init {
        loadHandler()
    }

    fun clearData(context: Context, sdkInstance: SdkInstance) {
        cardHandler?.clearData(context, sdkInstance)
    }

    fun initialise(context: Context) {
        cardHandler?.initialiseModule(context)
    }

    private fun loadHandler() {
        try {
            // Catching Throwable also covers the class being absent at runtime
            // (NoClassDefFoundError) and a failed cast. Either case leaves the handler null.
            cardHandler = CardHandlerImpl::class.java.newInstance() as CardHandler
        } catch (e: Throwable) {
            Logger.print(3) { "Core_CardManager loadHandler() : Card module not found." }
        }
    }

    fun onAppOpen(context: Context, sdkInstance: SdkInstance) {
        cardHandler?.onAppOpen(context, sdkInstance)
    }

    fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        cardHandler?.onDatabaseMigration(
            context, unencryptedSdkInstance, encryptedSdkInstance,
            unencryptedDbAdapter, encryptedDbAdapter
        )
    }

    fun onLogout(context: Context, sdkInstance: SdkInstance) {
        cardHandler?.onLogout(context, sdkInstance)
    }

    fun syncCampaignsIfRequired(context: Context, sdkInstance: SdkInstance) {
        try {
            // The sync runs only when this flag is enabled. Errors from reading the flag or from
            // the sync are logged and swallowed.
            if (sdkInstance.dataProcessingStatus.syncCampaignListOnAppOpen.isEnabled) {
                cardHandler?.syncCampaigns(context, sdkInstance)
            }
        } catch (e: Throwable) {
            sdkInstance.logger.print(1, e) { "Core_CardManager syncCampaignsIfRequired(): " }
        }
    }

}
