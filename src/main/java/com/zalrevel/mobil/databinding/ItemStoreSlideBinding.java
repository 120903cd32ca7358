/*
 * Binds a store carousel slide whose LinearLayout root holds an image and a title TextView. Both
 * inflate overloads inflate detached, attach only on request, then call bind. bind returns a
 * binding only when both children are present and otherwise throws, naming the missing id.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class ItemStoreSlideBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns that type and callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStoreSlide;

  @NonNull
  public final TextView tvStoreSlideTitle;

  private ItemStoreSlideBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStoreSlide,
      @NonNull TextView tvStoreSlideTitle) {
    this.rootView = rootView;
    this.ivStoreSlide = ivStoreSlide;
    this.tvStoreSlideTitle = tvStoreSlideTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, not passed to the inflater, so bind receives the
    // slide root rather than the parent; parent must not be null when it is true.
    View root = inflater.inflate(R.layout.item_store_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreSlideBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // ivStoreSlide is looked up first; if it is missing, the title is never searched and the error
    // names the image id.
    missingId: {
      id = R.id.ivStoreSlide;
      ImageView ivStoreSlide = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreSlide == null) {
        break missingId;
      }

      id = R.id.tvStoreSlideTitle;
      TextView tvStoreSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreSlideTitle == null) {
        break missingId;
      }

      // The cast assumes bind received the slide's LinearLayout root; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ItemStoreSlideBinding((LinearLayout) rootView, ivStoreSlide, tvStoreSlideTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
