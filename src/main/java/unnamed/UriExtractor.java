/*
 * getExtractors() returns ExtractorCatalog.newExtractors(), and extract() passes this source, the
 * uri and the map to ExtractorSourceDefaults.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class UriExtractor implements ExtractorSource {
    @Override
    public final ContainerExtractor[] getExtractors() {
        return ExtractorCatalog.newExtractors();
    }

    @Override
    public ContainerExtractor[] extract(Uri uri, Map map) {
        return ExtractorSourceDefaults.extract(this, uri, map);
    }
}
