/*
 * Binds the base progress dialog, a ProgressBar and its description text inside a ConstraintLayout
 * root. inflate loads the layout and calls bind. bind first takes the root itself as
 * layoutProgressBar, then finds the bar and the text by id, throwing a NullPointerException that
 * names whichever is missing first. getRoot and layoutProgressBar return the same view.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeProgressDialogBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutProgressBar;

  @NonNull
  public final ProgressBar progressDialogBase;

  @NonNull
  public final TextView textProgressDescription;

  private IncludeProgressDialogBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutProgressBar, @NonNull ProgressBar progressDialogBase,
      @NonNull TextView textProgressDescription) {
    this.rootView = rootView;
    this.layoutProgressBar = layoutProgressBar;
    this.progressDialogBase = progressDialogBase;
    this.textProgressDescription = textProgressDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeProgressDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeProgressDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout params match parent's type
    // while the returned view stays the layout root. A true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.include_progress_dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeProgressDialogBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Aliasing the root needs no id, which is why id is first assigned at the ProgressBar
      // lookup. A root of any other type fails this cast.
      ConstraintLayout layoutProgressBar = (ConstraintLayout) rootView;

      // If the bar is missing, the text view is never looked up, so each failing call reports
      // exactly one missing view.
      id = R.id.progress_dialog_base;
      ProgressBar progressDialogBase = ViewBindings.findChildViewById(rootView, id);
      if (progressDialogBase == null) {
        break missingId;
      }

      id = R.id.text_progress_description;
      TextView textProgressDescription = ViewBindings.findChildViewById(rootView, id);
      if (textProgressDescription == null) {
        break missingId;
      }

      return new IncludeProgressDialogBaseBinding((ConstraintLayout) rootView, layoutProgressBar,
          progressDialogBase, textProgressDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
