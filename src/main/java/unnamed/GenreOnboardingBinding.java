/*
 * Binds the genre_onboarding layout to typed fields. Both inflate methods build the layout and
 * hand its root to bind, which finds the five child views by id and passes them, with the root, to
 * the constructor.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Holds every view of genre_onboarding; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class GenreOnboardingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton continueButton;

  public final ErrorView errorView;

  public final ToolbarView header;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public GenreOnboardingBinding(ConstraintLayout rootView, MaterialButton continueButton, ErrorView errorView, ToolbarView header, ProgressBar progressBar, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.errorView = errorView;
    this.header = header;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for no parent and no attaching; the caller adds getRoot() to a container itself.
   */
  public static GenreOnboardingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GenreOnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater itself never attaches here; a given parent only supplies the root's layout
    // params, and the adding happens below.
    View root = inflater.inflate(R.layout.genre_onboarding, parent, false);
    // With attachToParent true, parent must be non-null. The view is added before bind runs, so it
    // stays in the parent if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static GenreOnboardingBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks to the throw below with id still holding that view's id. Lookups
    // run in field order, so if both errorView and header were missing, the message would name
    // errorView.
    missingId: {
      id = R.id.continueButton;
      // A view that has this id but another type fails the cast with ClassCastException instead of
      // taking the missing-view path.
      MaterialButton continueButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header;
      ToolbarView header = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new GenreOnboardingBinding((ConstraintLayout) rootView, continueButton, errorView, header, progressBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
