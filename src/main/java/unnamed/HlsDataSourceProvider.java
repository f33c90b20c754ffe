package unnamed;

/**
 * Supplies data source factories; createFactory builds one for a given playlist pair.
 */
public interface HlsDataSourceProvider {

  com.google.android.exoplayer2.upstream.g.a getFactory();

  com.google.android.exoplayer2.upstream.g.a createFactory(
      com.google.android.exoplayer2.source.hls.playlist.c multivariantPlaylist,
      com.google.android.exoplayer2.source.hls.playlist.b playlist);
}
