/*
 * Binds the book download progress layout, whose ConstraintLayout root also serves as
 * rlDownloadProgress, alongside a ShapeableImageView, a progress TextView and a nested
 * ConstraintLayout. inflate produces a detached root and attaches it only when asked, before
 * calling bind. bind checks three child ids in order and throws, naming the first one missing. The
 * root itself is never looked up, so it cannot trigger that error.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zalrevel.mobil.R;

public final class LayoutBookDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivProgressImage;

  /**
   * Refers to the same object that getRoot returns, because bind assigns the cast root to both
   * fields.
   */
  @NonNull
  public final ConstraintLayout rlDownloadProgress;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final ConstraintLayout viewProgressBarRoot;

  private LayoutBookDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivProgressImage,
      @NonNull ConstraintLayout rlDownloadProgress, @NonNull TextView tvProgress,
      @NonNull ConstraintLayout viewProgressBarRoot) {
    this.rootView = rootView;
    this.ivProgressImage = ivProgressImage;
    this.rlDownloadProgress = rlDownloadProgress;
    this.tvProgress = tvProgress;
    this.viewProgressBarRoot = viewProgressBarRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards only when asked, so bind always receives this
    // layout's root; parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.layout_book_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookDownloadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ivProgressImage;
      ShapeableImageView ivProgressImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressImage == null) {
        break missingId;
      }

      // No lookup here: rlDownloadProgress is the root view itself, so the binding's two root
      // references are always the same object.
      ConstraintLayout rlDownloadProgress = (ConstraintLayout) rootView;

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The id constant is view_progress_bar_root while the field is viewProgressBarRoot; this
      // constant must match the id in the layout XML, or the lookup fails and the error names it.
      id = R.id.view_progress_bar_root;
      ConstraintLayout viewProgressBarRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBarRoot == null) {
        break missingId;
      }

      // The root is cast again for rootView; a root that is not a ConstraintLayout would already
      // have failed at the earlier cast.
      return new LayoutBookDownloadBinding((ConstraintLayout) rootView, ivProgressImage,
          rlDownloadProgress, tvProgress, viewProgressBarRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
