/*
 * Binds R.layout.item_home_character, a RelativeLayout root with three required children. The root
 * is exposed twice: once through getRoot and once as the public field characterRootLayout. inflate
 * builds the tree and calls bind, which checks ivCharacter, rootLayer and tvCharacterName in that
 * order and throws on the first one missing.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zalrevel.mobil.R;

public final class ItemHomeCharacterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always the same object as rootView, so any change made through it also shows on the view that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout characterRootLayout;

  @NonNull
  public final RoundedImageView ivCharacter;

  /**
   * A separate child found by R.id.rootLayer, not the root itself.
   */
  @NonNull
  public final RelativeLayout rootLayer;

  @NonNull
  public final TextView tvCharacterName;

  private ItemHomeCharacterBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout characterRootLayout, @NonNull RoundedImageView ivCharacter,
      @NonNull RelativeLayout rootLayer, @NonNull TextView tvCharacterName) {
    this.rootView = rootView;
    this.characterRootLayout = characterRootLayout;
    this.ivCharacter = ivCharacter;
    this.rootLayer = rootLayer;
    this.tvCharacterName = tvCharacterName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCharacterBinding bind(@NonNull View rootView) {
    // The root view itself serves as characterRootLayout.
    RelativeLayout characterRootLayout = (RelativeLayout) rootView;

    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivCharacter;
      // The view under this id must be a RoundedImageView at runtime, or the assignment fails with
      // a ClassCastException.
      RoundedImageView ivCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacter == null) {
        break missingId;
      }

      id = R.id.rootLayer;
      RelativeLayout rootLayer = ViewBindings.findChildViewById(rootView, id);
      if (rootLayer == null) {
        break missingId;
      }

      id = R.id.tvCharacterName;
      TextView tvCharacterName = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterName == null) {
        break missingId;
      }

      // rootView is cast again here, so both of the first two arguments refer to the same
      // RelativeLayout.
      return new ItemHomeCharacterBinding((RelativeLayout) rootView, characterRootLayout,
          ivCharacter, rootLayer, tvCharacterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
