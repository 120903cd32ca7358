/*
 * Holds typed references to the three image views of the book viewer's top bar, all found under a
 * ConstraintLayout root. Both inflate overloads load the layout and pass its root to bind. bind
 * looks up each view by id and throws if one is absent, so a returned instance has every field
 * set.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeBookviewerTopInteractionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDownloadBook;

  @NonNull
  public final ImageView ivLikeOrUnlikeBook;

  private IncludeBookviewerTopInteractionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivDownloadBook,
      @NonNull ImageView ivLikeOrUnlikeBook) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDownloadBook = ivDownloadBook;
    this.ivLikeOrUnlikeBook = ivLikeOrUnlikeBook;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBookviewerTopInteractionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's own layout attributes have no container to
    // apply to, and the caller gets a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBookviewerTopInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that inflate returns the layout's own root rather than
    // parent. Passing parent still lets the root's layout params be built for it, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.include_bookviewer_top_interaction, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBookviewerTopInteractionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so breaking out of the block leaves it naming the first view
      // not found, checked in the order ivBack, ivDownloadBook, ivLikeOrUnlikeBook.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDownloadBook;
      ImageView ivDownloadBook = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadBook == null) {
        break missingId;
      }

      id = R.id.ivLikeOrUnlikeBook;
      ImageView ivLikeOrUnlikeBook = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeOrUnlikeBook == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw ClassCastException.
      return new IncludeBookviewerTopInteractionBinding((ConstraintLayout) rootView, ivBack,
          ivDownloadBook, ivLikeOrUnlikeBook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
