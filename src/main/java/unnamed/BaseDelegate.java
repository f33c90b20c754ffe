/*
 * Abstract subclass of AbstractDelegate that declares no members of its own.
 */
package unnamed;

public abstract class BaseDelegate extends AbstractDelegate {

}
