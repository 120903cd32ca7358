/*
 * Binds R.layout.item_book_with_progress to typed references for its RelativeLayout root and five
 * required child views. Callers either inflate the layout, optionally attaching it to a parent, or
 * pass an already inflated view to bind. Both paths end in bind, which looks each child up once
 * and throws if any is absent. The fields are final, so a binding points at the same views for its
 * whole life.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class ItemBookWithProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBadgeIcon;

  @NonNull
  public final ImageView ivBookCover;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final ImageView ivProgressImage;

  @NonNull
  public final LinearLayout rvReadProgress;

  private ItemBookWithProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBadgeIcon, @NonNull ImageView ivBookCover, @NonNull ImageView ivLocked,
      @NonNull ImageView ivProgressImage, @NonNull LinearLayout rvReadProgress) {
    this.rootView = rootView;
    this.ivBadgeIcon = ivBadgeIcon;
    this.ivBookCover = ivBookCover;
    this.ivLocked = ivLocked;
    this.ivProgressImage = ivProgressImage;
    this.rvReadProgress = rvReadProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookWithProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container; use the
    // three-argument form when the view will be placed inside a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookWithProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards, so bind receives the item
    // root either way, while parent still supplies layout params. When attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_book_with_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookWithProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivBadgeIcon;
      ImageView ivBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeIcon == null) {
        break missingId;
      }

      id = R.id.ivBookCover;
      ImageView ivBookCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover == null) {
        break missingId;
      }

      id = R.id.ivLocked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.ivProgressImage;
      ImageView ivProgressImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressImage == null) {
        break missingId;
      }

      id = R.id.rvReadProgress;
      LinearLayout rvReadProgress = ViewBindings.findChildViewById(rootView, id);
      if (rvReadProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new ItemBookWithProgressBinding((RelativeLayout) rootView, ivBadgeIcon, ivBookCover,
          ivLocked, ivProgressImage, rvReadProgress);
    }
    // The lookups run in a fixed order, so if ivLocked and rvReadProgress are both absent, the
    // message names ivLocked, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
