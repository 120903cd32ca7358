/*
 * Gives typed handles on the synchronization dialog, a done image, a ProgressBar and a status text
 * inside a ConstraintLayout root. The root is also exposed as layoutSynchronizationDialog. inflate
 * loads the layout and passes the root to bind. bind looks up image_sync_done, progress_sync and
 * text_sync_process in that order and throws a NullPointerException naming the first one absent.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeSynchronizationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageSyncDone;

  @NonNull
  public final ConstraintLayout layoutSynchronizationDialog;

  @NonNull
  public final ProgressBar progressSync;

  @NonNull
  public final TextView textSyncProcess;

  private IncludeSynchronizationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageSyncDone, @NonNull ConstraintLayout layoutSynchronizationDialog,
      @NonNull ProgressBar progressSync, @NonNull TextView textSyncProcess) {
    this.rootView = rootView;
    this.imageSyncDone = imageSyncDone;
    this.layoutSynchronizationDialog = layoutSynchronizationDialog;
    this.progressSync = progressSync;
    this.textSyncProcess = textSyncProcess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSynchronizationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSynchronizationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root. Attachment happens next only on
    // request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.include_synchronization_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSynchronizationDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the view being checked, so after the block it identifies the missing one. If
      // image_sync_done is absent, nothing else is looked up.
      id = R.id.image_sync_done;
      ImageView imageSyncDone = ViewBindings.findChildViewById(rootView, id);
      if (imageSyncDone == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it can never be the reported missing view. The
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layoutSynchronizationDialog = (ConstraintLayout) rootView;

      id = R.id.progress_sync;
      ProgressBar progressSync = ViewBindings.findChildViewById(rootView, id);
      if (progressSync == null) {
        break missingId;
      }

      id = R.id.text_sync_process;
      TextView textSyncProcess = ViewBindings.findChildViewById(rootView, id);
      if (textSyncProcess == null) {
        break missingId;
      }

      // The rootView field and layoutSynchronizationDialog receive the same object.
      return new IncludeSynchronizationDialogBinding((ConstraintLayout) rootView, imageSyncDone,
          layoutSynchronizationDialog, progressSync, textSyncProcess);
    }
    // A missing progressSync reports "com.zalrevel.mobil:id/progressSync".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
