/*
 * Named subtype that adds no members.
 */
package unnamed;

public interface Tagged extends Named {
}
