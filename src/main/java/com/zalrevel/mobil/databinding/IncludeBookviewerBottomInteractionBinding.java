/*
 * View binding for the include_bookviewer_bottom_interaction layout, whose root is a
 * ConstraintLayout that also serves as the bookViewerBottomInteraction field. inflate builds the
 * views and adds them to a parent only when attachToParent is true. bind resolves four ImageViews,
 * a LinearLayout, a SeekBar and two TextViews by id in a fixed order and returns them as final
 * fields. The first id not found ends binding with a NullPointerException that names it.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeBookviewerBottomInteractionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bookViewerBottomInteraction;

  @NonNull
  public final ImageView ivNextPage;

  @NonNull
  public final ImageView ivOpenTranscript;

  @NonNull
  public final ImageView ivPlayOrPauseAudio;

  @NonNull
  public final ImageView ivPrevPage;

  @NonNull
  public final LinearLayout progressCircular;

  @NonNull
  public final SeekBar sbSoundSpeed;

  @NonNull
  public final TextView tvCurrentPage;

  @NonNull
  public final TextView tvSoundSpeedThumb;

  private IncludeBookviewerBottomInteractionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bookViewerBottomInteraction, @NonNull ImageView ivNextPage,
      @NonNull ImageView ivOpenTranscript, @NonNull ImageView ivPlayOrPauseAudio,
      @NonNull ImageView ivPrevPage, @NonNull LinearLayout progressCircular,
      @NonNull SeekBar sbSoundSpeed, @NonNull TextView tvCurrentPage,
      @NonNull TextView tvSoundSpeedThumb) {
    this.rootView = rootView;
    this.bookViewerBottomInteraction = bookViewerBottomInteraction;
    this.ivNextPage = ivNextPage;
    this.ivOpenTranscript = ivOpenTranscript;
    this.ivPlayOrPauseAudio = ivPlayOrPauseAudio;
    this.ivPrevPage = ivPrevPage;
    this.progressCircular = progressCircular;
    this.sbSoundSpeed = sbSoundSpeed;
    this.tvCurrentPage = tvCurrentPage;
    this.tvSoundSpeedThumb = tvSoundSpeedThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBookviewerBottomInteractionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBookviewerBottomInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root, which bind needs; the
    // parent, when given, still supplies layout parameters before the manual addView.
    View root = inflater.inflate(R.layout.include_bookviewer_bottom_interaction, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBookviewerBottomInteractionBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type fails with ClassCastException rather
      // than the missing-id exception.
      ConstraintLayout bookViewerBottomInteraction = (ConstraintLayout) rootView;

      id = R.id.ivNextPage;
      // Lookups search the root's descendants, never the root itself, and a found view of the
      // wrong type shows up as a ClassCastException at this assignment.
      ImageView ivNextPage = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPage == null) {
        break missingId;
      }

      id = R.id.ivOpenTranscript;
      ImageView ivOpenTranscript = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenTranscript == null) {
        break missingId;
      }

      id = R.id.ivPlayOrPauseAudio;
      ImageView ivPlayOrPauseAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPauseAudio == null) {
        break missingId;
      }

      id = R.id.ivPrevPage;
      ImageView ivPrevPage = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevPage == null) {
        break missingId;
      }

      // The layout id is progress_circular; the field name progressCircular is derived from it.
      id = R.id.progress_circular;
      LinearLayout progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.sbSoundSpeed;
      SeekBar sbSoundSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sbSoundSpeed == null) {
        break missingId;
      }

      id = R.id.tvCurrentPage;
      TextView tvCurrentPage = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPage == null) {
        break missingId;
      }

      id = R.id.tvSoundSpeedThumb;
      TextView tvSoundSpeedThumb = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundSpeedThumb == null) {
        break missingId;
      }

      return new IncludeBookviewerBottomInteractionBinding((ConstraintLayout) rootView,
          bookViewerBottomInteraction, ivNextPage, ivOpenTranscript, ivPlayOrPauseAudio, ivPrevPage,
          progressCircular, sbSoundSpeed, tvCurrentPage, tvSoundSpeedThumb);
    }
    // Resolves the id held when the block was left, e.g. a missing SeekBar yields the full
    // package:type/entry name of the sbSoundSpeed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
