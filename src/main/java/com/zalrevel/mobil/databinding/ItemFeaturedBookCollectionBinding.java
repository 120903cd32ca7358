/*
 * Holds typed references into R.layout.item_featured_book_collection: a ConstraintLayout root
 * containing a FlexboxLayout, a RecyclerView and two TextViews. Every binding is created by bind,
 * reached either directly with an inflated root or through inflate. bind either returns a complete
 * binding or throws, so it never returns one with a missing view.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zalrevel.mobil.R;

public final class ItemFeaturedBookCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout lvTextlayout;

  /**
   * Stored as found; the binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvFeaturedCollectionBooks;

  @NonNull
  public final TextView tvFeaturedsTitle;

  @NonNull
  public final TextView tvTitleBadgeNew;

  private ItemFeaturedBookCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout lvTextlayout, @NonNull RecyclerView rvFeaturedCollectionBooks,
      @NonNull TextView tvFeaturedsTitle, @NonNull TextView tvTitleBadgeNew) {
    this.rootView = rootView;
    this.lvTextlayout = lvTextlayout;
    this.rvFeaturedCollectionBooks = rvFeaturedCollectionBooks;
    this.tvFeaturedsTitle = tvFeaturedsTitle;
    this.tvTitleBadgeNew = tvTitleBadgeNew;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedBookCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params derived from a container; use the three-argument form for
    // views that will be added to a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedBookCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the item root rather than the parent.
    // Attachment happens only below, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_featured_book_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedBookCollectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lvTextlayout;
      // The view found under R.id.lvTextlayout must be a FlexboxLayout, or the assignment throws a
      // ClassCastException.
      FlexboxLayout lvTextlayout = ViewBindings.findChildViewById(rootView, id);
      if (lvTextlayout == null) {
        break missingId;
      }

      id = R.id.rvFeaturedCollectionBooks;
      RecyclerView rvFeaturedCollectionBooks = ViewBindings.findChildViewById(rootView, id);
      if (rvFeaturedCollectionBooks == null) {
        break missingId;
      }

      id = R.id.tvFeaturedsTitle;
      TextView tvFeaturedsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedsTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleBadgeNew;
      TextView tvTitleBadgeNew = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBadgeNew == null) {
        break missingId;
      }

      return new ItemFeaturedBookCollectionBinding((ConstraintLayout) rootView, lvTextlayout,
          rvFeaturedCollectionBooks, tvFeaturedsTitle, tvTitleBadgeNew);
    }
    // getResourceName turns the numeric id into a readable resource name of the form
    // package:type/entry, which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
