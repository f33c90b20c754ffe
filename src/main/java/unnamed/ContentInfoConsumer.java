/*
 * Adds the held Bundle to every request under the key content_info. Each request must be a Bundle,
 * or the cast fails.
 */
package unnamed;

import android.os.Bundle;

public final class ContentInfoConsumer implements RequestConsumer {
    public final Bundle contentInfo;

    public ContentInfoConsumer(Bundle contentInfo) {
        this.contentInfo = contentInfo;
    }

    @Override
    public final void accept(Object request) {
        ((Bundle) request).putBundle("content_info", contentInfo);
    }
}
