/*
 * Counts requests and their outcomes in three separate accumulators and stamps the time of the
 * latest request from an injected clock. The shared factory builds counters on the system clock.
 */
package unnamed;

public final class RequestCounter {
  public final CountAccumulator totalCounter = CountAccumulators.create();
  public final CountAccumulator successCounter = CountAccumulators.create();
  public final CountAccumulator failureCounter = CountAccumulators.create();
  public final ClockSource clock;

  /**
   * Volatile so a reading thread sees the latest write. Only recordRequest updates it, so
   * recording a result leaves it unchanged.
   */
  public volatile long lastUpdated;

  public RequestCounter(ClockSource clock) {
    this.clock = clock;
  }

  public interface Factory {
    RequestCounter create();
  }

  public static final Factory factory =
      new Factory() {
        @Override
        public RequestCounter create() {
          return new RequestCounter(ClockSource.SYSTEM);
        }
      };

  public void recordResult(boolean success) {
    if (success) {
      successCounter.add(1L);
    } else {
      failureCounter.add(1L);
    }
  }

  public void recordRequest() {
    totalCounter.add(1L);
    lastUpdated = clock.read();
  }
}
