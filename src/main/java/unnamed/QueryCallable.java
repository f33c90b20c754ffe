/*
 * Callable that runs one cache query on the repository's store when it is executed. It returns the
 * DAO result as an Object, keyed by the key, type and source strings it captured.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final DataRepository owner;
    public final String cacheKey;
    public final String cacheType;
    public final String cacheSource;

    public QueryCallable(DataRepository dataRepository, String cacheKey, String cacheType, String cacheSource) {
        this.owner = dataRepository;
        this.cacheKey = cacheKey;
        this.cacheType = cacheType;
        this.cacheSource = cacheSource;
    }

    @Override
    public final Object call() {
        // The store must be ready before its DAO is used. It is fetched again through getStore for
        // the query.
        DataRepository.getStore(this.owner).ensureReady();
        return DataRepository.getStore(this.owner).getDao().query(this.cacheKey, this.cacheType, this.cacheSource);
    }
}
