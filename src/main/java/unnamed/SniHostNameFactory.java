package unnamed;

import androidx.annotation.NonNull;

import javax.net.ssl.SNIHostName;

/**
 * Factory used to create {@link SNIHostName} instances.
 */
public abstract class SniHostNameFactory {

  public static SNIHostName create(@NonNull String hostname) {
    return new SNIHostName(hostname);
  }
}
