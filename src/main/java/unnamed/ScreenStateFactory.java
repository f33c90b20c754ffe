/*
 * Builds a new hv4 on each zzb call from five providers. The session, rating and item services
 * come from each provider's zzb. The config and cache come from a() after casting those providers
 * to M64 and Lb4.
 */
package unnamed;

public final class ScreenStateFactory implements wf5 {
  public final Pf5 sessionProvider;
  public final Pf5 configProvider;
  public final Pf5 cacheProvider;
  public final Pf5 ratingProvider;
  public final Pf5 itemProvider;

  public ScreenStateFactory(Pf5 supplier1, Pf5 supplier2, Pf5 supplier3, Pf5 supplier4, Pf5 supplier5) {
    this.sessionProvider = supplier1;
    this.configProvider = supplier2;
    this.cacheProvider = supplier3;
    this.ratingProvider = supplier4;
    this.itemProvider = supplier5;
  }

  @Override
  public final Object zzb() {
    qX3 sessionService = (qX3) this.sessionProvider.zzb();
    // A provider that is not an M64 (or, below, not an Lb4) fails here with ClassCastException.
    C64 config = ((M64) this.configProvider).a();
    mb4 cacheService = ((Lb4) this.cacheProvider).a();
    rv4 ratingService = (rv4) this.ratingProvider.zzb();
    it4 paymentService = (it4) this.itemProvider.zzb();
    return new hv4(sessionService, config, cacheService, ratingService, paymentService);
  }
}
