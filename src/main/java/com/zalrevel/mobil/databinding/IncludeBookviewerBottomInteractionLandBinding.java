/*
 * View binding for the include_bookviewer_bottom_interaction_land layout, whose ConstraintLayout
 * root is also exposed as bookViewerBottomInteractionLand. Its inflate path inflates the layout
 * and adds it to a parent only on request. bind then resolves eight required children by id in a
 * fixed order and stores them as final fields. A child that cannot be found aborts binding with a
 * NullPointerException naming the first missing id, and a root that is not a ConstraintLayout
 * fails earlier on the cast.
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

public final class IncludeBookviewerBottomInteractionLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bookViewerBottomInteractionLand;

  @NonNull
  public final ImageView ivNextPageLand;

  @NonNull
  public final ImageView ivOpenTranscriptLand;

  @NonNull
  public final ImageView ivPlayOrPauseAudioLand;

  @NonNull
  public final ImageView ivPrevPageLand;

  @NonNull
  public final LinearLayout progressCircularLand;

  @NonNull
  public final SeekBar sbSoundSpeedLand;

  @NonNull
  public final TextView tvCurrentPageLand;

  @NonNull
  public final TextView tvSoundSpeedThumbLand;

  private IncludeBookviewerBottomInteractionLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bookViewerBottomInteractionLand, @NonNull ImageView ivNextPageLand,
      @NonNull ImageView ivOpenTranscriptLand, @NonNull ImageView ivPlayOrPauseAudioLand,
      @NonNull ImageView ivPrevPageLand, @NonNull LinearLayout progressCircularLand,
      @NonNull SeekBar sbSoundSpeedLand, @NonNull TextView tvCurrentPageLand,
      @NonNull TextView tvSoundSpeedThumbLand) {
    this.rootView = rootView;
    this.bookViewerBottomInteractionLand = bookViewerBottomInteractionLand;
    this.ivNextPageLand = ivNextPageLand;
    this.ivOpenTranscriptLand = ivOpenTranscriptLand;
    this.ivPlayOrPauseAudioLand = ivPlayOrPauseAudioLand;
    this.ivPrevPageLand = ivPrevPageLand;
    this.progressCircularLand = progressCircularLand;
    this.sbSoundSpeedLand = sbSoundSpeedLand;
    this.tvCurrentPageLand = tvCurrentPageLand;
    this.tvSoundSpeedThumbLand = tvSoundSpeedThumbLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBookviewerBottomInteractionLandBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent: the view tree is built without parent layout parameters and returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBookviewerBottomInteractionLandBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's own root for bind; a non-null
    // parent still provides layout parameters.
    View root = inflater.inflate(R.layout.include_bookviewer_bottom_interaction_land, parent, false);
    if (attachToParent) {
      // Reached with a null parent only if attachToParent is true, which throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBookviewerBottomInteractionLandBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      // The root is cast first, so a wrong root type surfaces as ClassCastException before any id
      // is checked.
      ConstraintLayout bookViewerBottomInteractionLand = (ConstraintLayout) rootView;

      id = R.id.ivNextPageLand;
      // Each lookup searches below the root, not the root itself; a found view of the wrong type
      // fails with ClassCastException on assignment instead of the missing-id exception.
      ImageView ivNextPageLand = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPageLand == null) {
        break missingId;
      }

      id = R.id.ivOpenTranscriptLand;
      ImageView ivOpenTranscriptLand = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenTranscriptLand == null) {
        break missingId;
      }

      id = R.id.ivPlayOrPauseAudioLand;
      ImageView ivPlayOrPauseAudioLand = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPauseAudioLand == null) {
        break missingId;
      }

      id = R.id.ivPrevPageLand;
      ImageView ivPrevPageLand = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevPageLand == null) {
        break missingId;
      }

      // The id is progress_circularLand while the field is progressCircularLand. Renaming the id
      // in the layout renames this field.
      id = R.id.progress_circularLand;
      LinearLayout progressCircularLand = ViewBindings.findChildViewById(rootView, id);
      if (progressCircularLand == null) {
        break missingId;
      }

      id = R.id.sbSoundSpeedLand;
      SeekBar sbSoundSpeedLand = ViewBindings.findChildViewById(rootView, id);
      if (sbSoundSpeedLand == null) {
        break missingId;
      }

      id = R.id.tvCurrentPageLand;
      TextView tvCurrentPageLand = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPageLand == null) {
        break missingId;
      }

      id = R.id.tvSoundSpeedThumbLand;
      TextView tvSoundSpeedThumbLand = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundSpeedThumbLand == null) {
        break missingId;
      }

      // Reached only once all eight lookups returned non-null views.
      return new IncludeBookviewerBottomInteractionLandBinding((ConstraintLayout) rootView,
          bookViewerBottomInteractionLand, ivNextPageLand, ivOpenTranscriptLand,
          ivPlayOrPauseAudioLand, ivPrevPageLand, progressCircularLand, sbSoundSpeedLand,
          tvCurrentPageLand, tvSoundSpeedThumbLand);
    }
    // id still holds the last id tried, so getResourceName yields its full package:type/entry
    // name, e.g. for tvSoundSpeedThumbLand when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
