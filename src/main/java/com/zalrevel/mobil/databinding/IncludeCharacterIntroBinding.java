/*
 * Gives typed access to the character intro block: a rounded portrait, a RelativeLayout with a
 * triangle image, a description text and a RelativeLayout named rootLayer, all under a
 * LinearLayout root. inflate loads the layout and defers to bind, which checks five ids in turn.
 * bind throws a NullPointerException naming the first absent view, so a returned binding never
 * holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalrevel.mobil.R;

/**
 * The constructor is private, so instances come only from bind, which keeps the public fields
 * non-null.
 */
public final class IncludeCharacterIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns findChildViewById's result to this RelativeLayout type, so the view with this id
   * in the layout must be a RelativeLayout or the assignment throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout ivBubble;

  @NonNull
  public final RoundedImageView ivCharacterDetail;

  @NonNull
  public final ImageView ivTriangle;

  /**
   * rootLayer is a child found by id and is not the binding's root; getRoot returns the outer
   * LinearLayout.
   */
  @NonNull
  public final RelativeLayout rootLayer;

  @NonNull
  public final TextView tvCharacterDescription;

  private IncludeCharacterIntroBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout ivBubble, @NonNull RoundedImageView ivCharacterDetail,
      @NonNull ImageView ivTriangle, @NonNull RelativeLayout rootLayer,
      @NonNull TextView tvCharacterDescription) {
    this.rootView = rootView;
    this.ivBubble = ivBubble;
    this.ivCharacterDetail = ivCharacterDetail;
    this.ivTriangle = ivTriangle;
    this.rootLayer = rootLayer;
    this.tvCharacterDescription = tvCharacterDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCharacterIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCharacterIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_character_intro, parent, false);
    // If attachToParent is true while parent is null, this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCharacterIntroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is ivBubble, ivCharacterDetail, ivTriangle, rootLayer,
      // tvCharacterDescription. id always holds the one being checked, so the first missing view
      // is the one reported.
      id = R.id.ivBubble;
      RelativeLayout ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      id = R.id.ivCharacterDetail;
      // The result is cast to RoundedImageView on assignment. A view with this id of another class
      // therefore throws ClassCastException instead of taking the missing-id path.
      RoundedImageView ivCharacterDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacterDetail == null) {
        break missingId;
      }

      id = R.id.ivTriangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.rootLayer;
      RelativeLayout rootLayer = ViewBindings.findChildViewById(rootView, id);
      if (rootLayer == null) {
        break missingId;
      }

      id = R.id.tvCharacterDescription;
      TextView tvCharacterDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterDescription == null) {
        break missingId;
      }

      return new IncludeCharacterIntroBinding((LinearLayout) rootView, ivBubble,
          ivCharacterDetail, ivTriangle, rootLayer, tvCharacterDescription);
    }
    // getResourceName gives package:type/entry. A missing rootLayer yields
    // "com.zalrevel.mobil:id/rootLayer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
