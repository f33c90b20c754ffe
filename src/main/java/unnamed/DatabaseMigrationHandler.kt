/*
 * Answers the database migration callback by passing the context, both SDK instances and both
 * database adapters, unencrypted and encrypted, unchanged to MigrationRunner.migrate.
 */
package unnamed

import android.content.Context

class DatabaseMigrationHandler : MigrationListener {
    override fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        MigrationRunner.migrate(
            context,
            unencryptedSdkInstance,
            encryptedSdkInstance,
            unencryptedDbAdapter,
            encryptedDbAdapter
        )
    }
}
