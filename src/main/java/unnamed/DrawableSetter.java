/*
 * Single-method callback that receives a drawable, which may be null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface DrawableSetter {
  void setDrawable(@Nullable Drawable drawable);
}
