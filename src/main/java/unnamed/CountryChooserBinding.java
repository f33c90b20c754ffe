/*
 * Binds the country_chooser layout to typed fields. inflate builds the view tree from
 * R.layout.country_chooser and passes its root to bind, which finds five child views by id in a
 * fixed order. A missing id stops the lookup and is reported by resource name in a
 * NullPointerException. getRoot returns the root ConstraintLayout.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;

/**
 * Holds every view of country_chooser; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class CountryChooserBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * A plain View, so any view type works here without a cast.
   */
  public final View backButton;

  /**
   * Also a plain View, taken without a cast.
   */
  public final View clearButton;

  public final RecyclerView countryList;

  public final ProgressBar progress;

  public final EditText searchInput;

  /**
   * Keeps the references as passed; only bind checks that each one is non-null.
   */
  public CountryChooserBinding(ConstraintLayout rootView, View backButton, View clearButton, RecyclerView countryList, ProgressBar progress, EditText searchInput) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.countryList = countryList;
    this.progress = progress;
    this.searchInput = searchInput;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CountryChooserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CountryChooserBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return this layout's root rather than parent; parent is used only for
    // layout params.
    View root = inflater.inflate(R.layout.country_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Adding before bind means a missing child throws after the root is already in parent.
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static CountryChooserBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id set, skipping the return.
    missingId: {
      id = R.id.backButton;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      View clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.countryList;
      RecyclerView countryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (countryList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Example: if searchInput alone is missing, four lookups succeed and the exception names
      // R.id.searchInput.
      id = R.id.searchInput;
      EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // The root cast comes last, so it runs only once all children are found.
      return new CountryChooserBinding((ConstraintLayout) rootView, backButton, clearButton, countryList, progress, searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
