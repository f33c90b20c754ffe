/*
 * Label provider that must also expose a label as a String.
 */
package unnamed;

public interface Labeled extends LabelProvider {

    String getLabel();
}
