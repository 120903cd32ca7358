/*
 * Wraps R.layout.item_character_select so that its RelativeLayout root and two image views, one of
 * them a CircleImageView, can be reached without findViewById. inflate builds the view tree and
 * forwards it to bind, which resolves both children and either returns a binding or throws when
 * one is missing.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemCharacterSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCharacter;

  /**
   * Declared as CircleImageView, so the view under R.id.ivCharacterBorder must be that class at
   * runtime, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final CircleImageView ivCharacterBorder;

  private ItemCharacterSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCharacter, @NonNull CircleImageView ivCharacterBorder) {
    this.rootView = rootView;
    this.ivCharacter = ivCharacter;
    this.ivCharacterBorder = ivCharacterBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCharacterSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCharacterSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attachment is done separately, so attachToParent
    // true with a null parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_character_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCharacterSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivCharacter;
      ImageView ivCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacter == null) {
        break missingId;
      }

      id = R.id.ivCharacterBorder;
      // This lookup is reached only after ivCharacter was found; if it fails, id still holds
      // R.id.ivCharacterBorder, and the exception names that id.
      CircleImageView ivCharacterBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivCharacterBorder == null) {
        break missingId;
      }

      return new ItemCharacterSelectBinding((RelativeLayout) rootView, ivCharacter,
          ivCharacterBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
