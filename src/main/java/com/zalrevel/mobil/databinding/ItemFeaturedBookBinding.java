/*
 * Binds R.layout.item_featured_book, whose root is a ConstraintLayout, to seven required children:
 * three ImageViews, a LottieAnimationView, two plain Views and a LinearLayout. Both inflate
 * overloads inflate without attaching, attach by hand if asked, then call bind. bind resolves the
 * seven ids in field order and returns a binding holding every view, or throws at the first id
 * with no matching view. The binding keeps no other state.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrevel.mobil.R;

public final class ItemFeaturedBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivBookCover;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final LottieAnimationView ltUnlockAnimationView;

  /**
   * Typed as a plain View, so any view class under R.id.view_center_badge satisfies it; the same
   * holds for viewCenterHelper.
   */
  @NonNull
  public final View viewCenterBadge;

  @NonNull
  public final View viewCenterHelper;

  @NonNull
  public final LinearLayout viewCover;

  private ItemFeaturedBookBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBadge,
      @NonNull ImageView ivBookCover, @NonNull ImageView ivLocked,
      @NonNull LottieAnimationView ltUnlockAnimationView, @NonNull View viewCenterBadge,
      @NonNull View viewCenterHelper, @NonNull LinearLayout viewCover) {
    this.rootView = rootView;
    this.ivBadge = ivBadge;
    this.ivBookCover = ivBookCover;
    this.ivLocked = ivLocked;
    this.ltUnlockAnimationView = ltUnlockAnimationView;
    this.viewCenterBadge = viewCenterBadge;
    this.viewCenterHelper = viewCenterHelper;
    this.viewCover = viewCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; a null parent with attachToParent true reaches
    // addView on null and throws.
    View root = inflater.inflate(R.layout.item_featured_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedBookBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivBadge;
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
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

      id = R.id.ltUnlockAnimationView;
      // Found through the same lookup as the ImageViews, so the animation view needs no special
      // handling; it only has to be a LottieAnimationView at runtime.
      LottieAnimationView ltUnlockAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (ltUnlockAnimationView == null) {
        break missingId;
      }

      // From here the ids are snake_case (view_center_badge, view_center_helper, view_cover), and
      // each maps to the camelCase field made of the same words.
      id = R.id.view_center_badge;
      View viewCenterBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewCenterBadge == null) {
        break missingId;
      }

      id = R.id.view_center_helper;
      View viewCenterHelper = ViewBindings.findChildViewById(rootView, id);
      if (viewCenterHelper == null) {
        break missingId;
      }

      id = R.id.view_cover;
      LinearLayout viewCover = ViewBindings.findChildViewById(rootView, id);
      if (viewCover == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the root type of the layout; a different root class
      // throws a ClassCastException even after every child was found.
      return new ItemFeaturedBookBinding((ConstraintLayout) rootView, ivBadge, ivBookCover,
          ivLocked, ltUnlockAnimationView, viewCenterBadge, viewCenterHelper, viewCover);
    }
    // If ltUnlockAnimationView and view_cover are both absent, the block exits at
    // ltUnlockAnimationView, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
