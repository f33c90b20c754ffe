/*
 * Builds a new AudioBookRepository on each get call from three injected sources. The first two are
 * read through get and cast to Context and SettingsStore; the third source object is itself cast
 * to SessionSource, and its session() result is used.
 */
package unnamed;

import android.content.Context;

public final class AudioBookRepositoryProvider implements DependencyFactory {
    public final DependencySource contextSupplier;
    public final DependencySource settingsSupplier;
    public final DependencySource sessionSupplier;

    public AudioBookRepositoryProvider(
            final DependencySource contextSupplier,
            final DependencySource settingsSupplier,
            final DependencySource sessionSupplier
    ) {
        this.contextSupplier = contextSupplier;
        this.settingsSupplier = settingsSupplier;
        this.sessionSupplier = sessionSupplier;
    }

    @Override
    public final Object get() {
        return new AudioBookRepository(
            (Context) this.contextSupplier.get(),
            (SettingsStore) this.settingsSupplier.get(),
            ((SessionSource) this.sessionSupplier).session()
        );
    }
}
