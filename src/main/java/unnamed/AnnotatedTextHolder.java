/*
 * Exposes replaceable AnnotatedString content together with whether it may be edited.
 */
package unnamed;

import androidx.compose.ui.text.AnnotatedString;

public interface AnnotatedTextHolder {
  public AnnotatedString getText();
  public void setText(AnnotatedString newText);
  public boolean isEditable();
}
