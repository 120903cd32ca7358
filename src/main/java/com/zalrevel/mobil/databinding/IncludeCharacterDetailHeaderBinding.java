/*
 * Wraps the character detail header: a back button, a heart image and a title text view inside a
 * RelativeLayout root. Inflation goes through bind, which finds the three child views by id and
 * stops at the first absent one with a NullPointerException carrying its resource name. The root
 * is exposed twice, by getRoot and as bookViewerTopInteraction, and both are the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeCharacterDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bookViewerTopInteraction;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHearthCharacter;

  @NonNull
  public final TextView tvCharacterDetailTitle;

  private IncludeCharacterDetailHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bookViewerTopInteraction, @NonNull ImageView ivBack,
      @NonNull ImageView ivHearthCharacter, @NonNull TextView tvCharacterDetailTitle) {
    this.rootView = rootView;
    this.bookViewerTopInteraction = bookViewerTopInteraction;
    this.ivBack = ivBack;
    this.ivHearthCharacter = ivHearthCharacter;
    this.tvCharacterDetailTitle = tvCharacterDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCharacterDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the returned root is detached, and the caller adds it to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCharacterDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added below only when attachToParent is
    // true, and parent must then not be null.
    View root = inflater.inflate(R.layout.include_character_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCharacterDetailHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This field is the root view itself, not a looked-up child, so it needs no id check. The
      // cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout bookViewerTopInteraction = (RelativeLayout) rootView;

      // id is updated before each lookup so the code after the block reports the view that was
      // missing, checked in the order ivBack, ivHearthCharacter, tvCharacterDetailTitle.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHearthCharacter;
      ImageView ivHearthCharacter = ViewBindings.findChildViewById(rootView, id);
      if (ivHearthCharacter == null) {
        break missingId;
      }

      id = R.id.tvCharacterDetailTitle;
      TextView tvCharacterDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterDetailTitle == null) {
        break missingId;
      }

      return new IncludeCharacterDetailHeaderBinding((RelativeLayout) rootView,
          bookViewerTopInteraction, ivBack, ivHearthCharacter, tvCharacterDetailTitle);
    }
    // For example, a missing title yields "Missing required view with ID:
    // com.zalrevel.mobil:id/tvCharacterDetailTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
