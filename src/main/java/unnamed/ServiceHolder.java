package unnamed;

/**
 * Holds the three interface references passed at construction.
 */
public final class ServiceHolder {

  public final sQ5 primary;

  public final qQ5 secondary;

  public final du5 tertiary;

  /**
   * Creates a new instance of {@link ServiceHolder}
   *
   * @param primary   object stored in {@link #primary}
   * @param secondary object stored in {@link #secondary}
   * @param tertiary  object stored in {@link #tertiary}
   */
  public ServiceHolder(sQ5 primary, qQ5 secondary, du5 tertiary) {
    // Stores the references as given; nothing here checks for null.
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

}
