/*
 * Creates ImageLoader instances for load requests, sharing one source, one config and one encoder
 * across every loader it builds. The buffer size can be changed with the chained setter before
 * create is called.
 */
package unnamed;

public final class ImageLoaderBuilder implements ImageLoaderFactory {
  public final SourceProvider source;

  public final LoaderConfig config;

  public final ObjectPool pool;

  public final DataEncoder encoder;

  /**
   * The default is 1,048,576 bytes (1 MiB).
   */
  public int bufferSize = 1024 * 1024;

  public ImageLoaderBuilder(SourceProvider source, LoaderConfig config) {
    this.source = source;
    this.config = config;
    // The pool is created here and never passed to the loaders that create builds.
    this.pool = new ObjectPool();
    this.encoder = new DataEncoder();
  }

  /**
   * Returns this so that the setter can be chained before create.
   */
  public final ImageLoaderBuilder setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
    return this;
  }

  public final ImageLoader create(LoadRequest requestImpl) {
    // Fails fast when the request carries no target.
    requestImpl.target.getClass();

    return new ImageLoader(requestImpl,
        source,
        config,
        LoaderDefaults.DEFAULT,
        encoder,
        bufferSize,
        null);
  }
}
