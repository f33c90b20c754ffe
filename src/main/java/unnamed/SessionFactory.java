/*
 * Builds a new Session on every get() call. It pulls a settings store, an aesthetics session
 * component builder, a data store service and a handlers queue component builder from the injected
 * providers. Each call asks every provider anew, so whether those parts are shared between
 * sessions depends on the providers.
 */
package unnamed;

public final class SessionFactory implements ValueFactory {
    public final ValueProvider appSettingRepositoryProvider;
    public final ValueProvider clockProvider;
    public final ValueProvider aestheticsSessionComponentBuilderProvider;
    public final ValueProvider dataStoreServiceProvider;
    public final ValueProvider handlersQueueComponentBuilderProvider;

    public SessionFactory(ValueProvider appSettingRepository,
                          ValueProvider clock,
                          ValueProvider aestheticsSessionComponentBuilder,
                          ValueProvider dataStoreService,
                          ValueProvider handlersQueueComponentBuilder) {
        this.appSettingRepositoryProvider = appSettingRepository;
        this.clockProvider = clock;
        this.aestheticsSessionComponentBuilderProvider = aestheticsSessionComponentBuilder;
        this.dataStoreServiceProvider = dataStoreService;
        this.handlersQueueComponentBuilderProvider = handlersQueueComponentBuilder;
    }

    @Override
    public final Object get() {
        SettingsStore settingsStore = (SettingsStore) this.appSettingRepositoryProvider.get();
        // The clock comes from a static instance, not from clockProvider.
        Clock clock = Clocks.DEFAULT;
        NullChecks.checkNotNull(clock);
        AestheticsSessionComponentBuilder aestheticsSessionComponentBuilder =
                ((AestheticsSessionComponentBuilderProvider) this.aestheticsSessionComponentBuilderProvider).get();
        DataStoreService dataStoreService = (DataStoreService) this.dataStoreServiceProvider.get();
        HandlersQueueComponentBuilder handlersQueueComponentBuilder =
                (HandlersQueueComponentBuilder) this.handlersQueueComponentBuilderProvider.get();
        return new Session(settingsStore, clock, aestheticsSessionComponentBuilder, dataStoreService, handlersQueueComponentBuilder);
    }
}
