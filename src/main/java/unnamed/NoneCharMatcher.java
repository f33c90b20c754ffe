/*
 * CharMatcher variant whose toString always returns "CharMatcher.none()".
 */
package unnamed;

public abstract class NoneCharMatcher extends CharMatcherBase {
  public final String description;

  public NoneCharMatcher(String name) {
    description = "CharMatcher.none()";
  }

  @Override
  public final String toString() {
    return description;
  }
}
