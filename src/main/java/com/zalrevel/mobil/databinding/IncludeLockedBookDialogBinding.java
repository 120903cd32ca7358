/*
 * Exposes the locked-book dialog's bubble container and message text, both found under a
 * RelativeLayout root. bind looks them up by id and throws a NullPointerException with the missing
 * view's resource name if either is absent. The third field, rvLockedBookDialog, is the root
 * itself, the same object getRoot returns.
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

import com.zalrevel.mobil.R;

public final class IncludeLockedBookDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout ivBubble;

  @NonNull
  public final RelativeLayout rvLockedBookDialog;

  @NonNull
  public final TextView tvLockedDialogText;

  private IncludeLockedBookDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout ivBubble, @NonNull RelativeLayout rvLockedBookDialog,
      @NonNull TextView tvLockedDialogText) {
    this.rootView = rootView;
    this.ivBubble = ivBubble;
    this.rvLockedBookDialog = rvLockedBookDialog;
    this.tvLockedDialogText = tvLockedDialogText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLockedBookDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root, with no parent to build its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLockedBookDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the returned view is the layout root. addView below
    // attaches it when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.include_locked_book_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLockedBookDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBubble;
      RelativeLayout ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      // Taking the root as this field needs no lookup and cannot break out, so only ivBubble and
      // then tvLockedDialogText can be reported missing. A root that is not a RelativeLayout fails
      // this cast with ClassCastException.
      RelativeLayout rvLockedBookDialog = (RelativeLayout) rootView;

      id = R.id.tvLockedDialogText;
      TextView tvLockedDialogText = ViewBindings.findChildViewById(rootView, id);
      if (tvLockedDialogText == null) {
        break missingId;
      }

      return new IncludeLockedBookDialogBinding((RelativeLayout) rootView, ivBubble,
          rvLockedBookDialog, tvLockedDialogText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
