/*
 * Holds the single zoomable PhotoView for one book page, under a LinearLayout root. inflate loads
 * the layout and calls bind. bind looks up ivBookPage by id and throws a NullPointerException with
 * its resource name if the view is absent.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.zalrevel.mobil.R;

public final class ItemBookViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhotoView ivBookPage;

  private ItemBookViewerBinding(@NonNull LinearLayout rootView, @NonNull PhotoView ivBookPage) {
    this.rootView = rootView;
    this.ivBookPage = ivBookPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent to build its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; parent only shapes its layout
    // params here.
    View root = inflater.inflate(R.layout.item_book_viewer, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBookPage;
      PhotoView ivBookPage = ViewBindings.findChildViewById(rootView, id);
      if (ivBookPage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ItemBookViewerBinding((LinearLayout) rootView, ivBookPage);
    }
    // The only possible missing id is ivBookPage, reported as "com.zalrevel.mobil:id/ivBookPage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
