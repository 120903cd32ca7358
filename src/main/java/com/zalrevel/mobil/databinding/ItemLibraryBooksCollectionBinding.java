/*
 * Wraps R.layout.item_library_books_collection, a ConstraintLayout root with one ImageView and one
 * RecyclerView, both required. inflate creates the tree, attaches it to a parent only on request,
 * and passes the root to bind. bind finds the two children and builds the binding; a missing child
 * ends in an exception that names it.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class ItemLibraryBooksCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLibraryShelf;

  /**
   * Stored as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvCollectionBooks;

  private ItemLibraryBooksCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLibraryShelf, @NonNull RecyclerView rvCollectionBooks) {
    this.rootView = rootView;
    this.ivLibraryShelf = ivLibraryShelf;
    this.rvCollectionBooks = rvCollectionBooks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryBooksCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryBooksCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent gets past inflation but then throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_library_books_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryBooksCollectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivLibraryShelf;
      ImageView ivLibraryShelf = ViewBindings.findChildViewById(rootView, id);
      if (ivLibraryShelf == null) {
        break missingId;
      }

      id = R.id.rvCollectionBooks;
      // Checked only once ivLibraryShelf was found, so if both are missing, the error names
      // ivLibraryShelf.
      RecyclerView rvCollectionBooks = ViewBindings.findChildViewById(rootView, id);
      if (rvCollectionBooks == null) {
        break missingId;
      }

      return new ItemLibraryBooksCollectionBinding((ConstraintLayout) rootView, ivLibraryShelf,
          rvCollectionBooks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
