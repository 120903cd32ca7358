/*
 * Binds a walkthrough slide with a LinearLayout root holding one image and two TextViews, for the
 * description and the title. Every inflate path ends in bind, which finds the three children in
 * field order. It then returns a binding whose fields are final, or throws a NullPointerException
 * naming the first absent id.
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

public final class ItemWalkthroughSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWalkthroughSlide;

  @NonNull
  public final TextView tvWalkthroughSlideDescription;

  @NonNull
  public final TextView tvWalkthroughSlideTitle;

  /**
   * Private; instances come only from bind, which has already checked all three child views for
   * null.
   */
  private ItemWalkthroughSliderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWalkthroughSlide, @NonNull TextView tvWalkthroughSlideDescription,
      @NonNull TextView tvWalkthroughSlideTitle) {
    this.rootView = rootView;
    this.ivWalkthroughSlide = ivWalkthroughSlide;
    this.tvWalkthroughSlideDescription = tvWalkthroughSlideDescription;
    this.tvWalkthroughSlideTitle = tvWalkthroughSlideTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalkthroughSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller gets a detached slide root to place
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalkthroughSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached, then added only on request. A null parent combined
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_walkthrough_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalkthroughSliderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If only the title is missing, the first two lookups succeed, id is left at
    // tvWalkthroughSlideTitle, and that name appears in the message.
    missingId: {
      id = R.id.ivWalkthroughSlide;
      ImageView ivWalkthroughSlide = ViewBindings.findChildViewById(rootView, id);
      if (ivWalkthroughSlide == null) {
        break missingId;
      }

      id = R.id.tvWalkthroughSlideDescription;
      TextView tvWalkthroughSlideDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvWalkthroughSlideDescription == null) {
        break missingId;
      }

      id = R.id.tvWalkthroughSlideTitle;
      TextView tvWalkthroughSlideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWalkthroughSlideTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the root type; a mismatched root throws
      // ClassCastException rather than the missing-id error.
      return new ItemWalkthroughSliderBinding((LinearLayout) rootView, ivWalkthroughSlide,
          tvWalkthroughSlideDescription, tvWalkthroughSlideTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
