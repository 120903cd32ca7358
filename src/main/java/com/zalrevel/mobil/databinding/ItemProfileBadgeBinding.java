/*
 * Connects R.layout.item_profile_badge to typed fields: a ConstraintLayout root holding two
 * ImageViews, a RelativeLayout and three TextViews. Both inflate overloads inflate detached,
 * attach to the parent if asked, then run bind. bind resolves the six children in order and throws
 * at the first id that has no view, so callers get either a full binding or an exception.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class ItemProfileBadgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the snake_case id image_badge, and imageLock likewise maps from image_lock; the other
   * ids match their field names.
   */
  @NonNull
  public final ImageView imageBadge;

  @NonNull
  public final ImageView imageLock;

  @NonNull
  public final RelativeLayout lyBadge;

  @NonNull
  public final TextView tvBadgeDescription;

  @NonNull
  public final TextView tvBadgeName;

  @NonNull
  public final TextView tvBadgesTitle;

  private ItemProfileBadgeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageBadge,
      @NonNull ImageView imageLock, @NonNull RelativeLayout lyBadge,
      @NonNull TextView tvBadgeDescription, @NonNull TextView tvBadgeName,
      @NonNull TextView tvBadgesTitle) {
    this.rootView = rootView;
    this.imageBadge = imageBadge;
    this.imageLock = imageLock;
    this.lyBadge = lyBadge;
    this.tvBadgeDescription = tvBadgeDescription;
    this.tvBadgeName = tvBadgeName;
    this.tvBadgesTitle = tvBadgesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the item root. parent, when
    // given, supplies layout params and, only if attachToParent is true, serves as the container
    // for addView, where a null parent would throw.
    View root = inflater.inflate(R.layout.item_profile_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBadgeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image_badge;
      ImageView imageBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageBadge == null) {
        break missingId;
      }

      id = R.id.image_lock;
      ImageView imageLock = ViewBindings.findChildViewById(rootView, id);
      if (imageLock == null) {
        break missingId;
      }

      id = R.id.lyBadge;
      RelativeLayout lyBadge = ViewBindings.findChildViewById(rootView, id);
      if (lyBadge == null) {
        break missingId;
      }

      id = R.id.tvBadgeDescription;
      TextView tvBadgeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeDescription == null) {
        break missingId;
      }

      id = R.id.tvBadgeName;
      TextView tvBadgeName = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeName == null) {
        break missingId;
      }

      id = R.id.tvBadgesTitle;
      // tvBadgesTitle is checked last; if it alone is missing, every earlier lookup has already
      // succeeded and the message names tvBadgesTitle.
      TextView tvBadgesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgesTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all six children are found, so a wrong root type
      // surfaces as a ClassCastException only once the lookups pass.
      return new ItemProfileBadgeBinding((ConstraintLayout) rootView, imageBadge, imageLock, lyBadge,
          tvBadgeDescription, tvBadgeName, tvBadgesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
