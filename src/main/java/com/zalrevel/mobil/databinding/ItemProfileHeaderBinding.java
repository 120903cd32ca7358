/*
 * Wraps the profile header layout so callers get typed, non-null references to its ten named child
 * views plus the ConstraintLayout root. Both inflate overloads end in bind, which looks up each
 * child by id in a fixed order. bind either builds the binding in one constructor call or throws,
 * naming the first id it could not find. The fields are final and set only in the constructor, so
 * a holder can keep one binding per inflated view and reuse its fields without further lookups.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalrevel.mobil.R;

public final class ItemProfileHeaderBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as ConstraintLayout because bind
   * casts the passed root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfileHeaderBook;

  @NonNull
  public final ImageView ivProfileHeaderPoint;

  @NonNull
  public final RoundedImageView ivStudentAvatar;

  @NonNull
  public final RelativeLayout rootLayer;

  @NonNull
  public final LinearLayout rvProfileHeader;

  /**
   * The name is spelled seperatorHeader, and the R.id constant used in bind has the same spelling.
   */
  @NonNull
  public final View seperatorHeader;

  @NonNull
  public final TextView tvPointName;

  @NonNull
  public final TextView tvProfileHeaderPoint;

  @NonNull
  public final TextView tvProfileMembership;

  @NonNull
  public final TextView tvProfileName;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ItemProfileHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProfileHeaderBook, @NonNull ImageView ivProfileHeaderPoint,
      @NonNull RoundedImageView ivStudentAvatar, @NonNull RelativeLayout rootLayer,
      @NonNull LinearLayout rvProfileHeader, @NonNull View seperatorHeader,
      @NonNull TextView tvPointName, @NonNull TextView tvProfileHeaderPoint,
      @NonNull TextView tvProfileMembership, @NonNull TextView tvProfileName) {
    this.rootView = rootView;
    this.ivProfileHeaderBook = ivProfileHeaderBook;
    this.ivProfileHeaderPoint = ivProfileHeaderPoint;
    this.ivStudentAvatar = ivStudentAvatar;
    this.rootLayer = rootLayer;
    this.rvProfileHeader = rvProfileHeader;
    this.seperatorHeader = seperatorHeader;
    this.tvPointName = tvPointName;
    this.tvProfileHeaderPoint = tvProfileHeaderPoint;
    this.tvProfileMembership = tvProfileMembership;
    this.tvProfileName = tvProfileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's XML layout params
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached and added by hand afterwards, so bind gets the layout's
    // own root either way. When attachToParent is true, parent must not be null, because addView
    // is called on it directly.
    View root = inflater.inflate(R.layout.item_profile_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Labelled block: a missing view breaks out to the throw below with id still holding the
    // failed lookup. Success returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.ivProfileHeaderBook;
      // findChildViewById searches the descendants of rootView. The lookup order decides which id
      // is reported when several are missing; for example, if ivProfileHeaderBook and
      // tvProfileName are both absent, only ivProfileHeaderBook is named.
      ImageView ivProfileHeaderBook = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileHeaderBook == null) {
        break missingId;
      }

      id = R.id.ivProfileHeaderPoint;
      ImageView ivProfileHeaderPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileHeaderPoint == null) {
        break missingId;
      }

      id = R.id.ivStudentAvatar;
      RoundedImageView ivStudentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivStudentAvatar == null) {
        break missingId;
      }

      id = R.id.rootLayer;
      RelativeLayout rootLayer = ViewBindings.findChildViewById(rootView, id);
      if (rootLayer == null) {
        break missingId;
      }

      id = R.id.rvProfileHeader;
      LinearLayout rvProfileHeader = ViewBindings.findChildViewById(rootView, id);
      if (rvProfileHeader == null) {
        break missingId;
      }

      id = R.id.seperatorHeader;
      View seperatorHeader = ViewBindings.findChildViewById(rootView, id);
      if (seperatorHeader == null) {
        break missingId;
      }

      id = R.id.tvPointName;
      TextView tvPointName = ViewBindings.findChildViewById(rootView, id);
      if (tvPointName == null) {
        break missingId;
      }

      id = R.id.tvProfileHeaderPoint;
      TextView tvProfileHeaderPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileHeaderPoint == null) {
        break missingId;
      }

      id = R.id.tvProfileMembership;
      TextView tvProfileMembership = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileMembership == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout. A root of another type fails here with
      // ClassCastException, not with the missing-id error.
      return new ItemProfileHeaderBinding((ConstraintLayout) rootView, ivProfileHeaderBook,
          ivProfileHeaderPoint, ivStudentAvatar, rootLayer, rvProfileHeader, seperatorHeader,
          tvPointName, tvProfileHeaderPoint, tvProfileMembership, tvProfileName);
    }
    // getResourceName turns the int id into its full resource name so the message is readable; id
    // is the last value assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
