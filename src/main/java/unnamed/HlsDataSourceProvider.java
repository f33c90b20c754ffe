/*
 * Supplies ExoPlayer HLS playlist parsers: one from getFactory with no inputs, and one built from
 * a multivariant playlist together with a media playlist.
 */
package unnamed;

public interface HlsDataSourceProvider {

  com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist> getFactory();

  com.google.android.exoplayer2.upstream.ParsingLoadable.Parser<com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist> createFactory(
      com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist multivariantPlaylist,
      com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist playlist);
}
