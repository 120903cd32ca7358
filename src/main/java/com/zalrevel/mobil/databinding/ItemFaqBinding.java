/*
 * Gives typed access to the views of R.layout.item_faq: a RelativeLayout root, one LinearLayout
 * and two TextViews. The inflate overloads build the tree and hand it to bind. bind checks that
 * all three children exist, in a set order, and otherwise throws naming the first absent id, so a
 * binding it returns never holds a null view.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class ItemFaqBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout lySettingsGroup;

  @NonNull
  public final TextView tvFaqDescription;

  @NonNull
  public final TextView tvFaqTitle;

  private ItemFaqBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout lySettingsGroup, @NonNull TextView tvFaqDescription,
      @NonNull TextView tvFaqTitle) {
    this.rootView = rootView;
    this.lySettingsGroup = lySettingsGroup;
    this.tvFaqDescription = tvFaqDescription;
    this.tvFaqTitle = tvFaqTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached with no parent; the root then has no layout params derived
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false is fixed here; attachment, if asked for, happens on the next lines, and those need
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaqBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lySettingsGroup;
      // The view under this id must be a LinearLayout at runtime; a view of another class fails
      // the assignment with a ClassCastException rather than the missing-view error.
      LinearLayout lySettingsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lySettingsGroup == null) {
        break missingId;
      }

      id = R.id.tvFaqDescription;
      TextView tvFaqDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqDescription == null) {
        break missingId;
      }

      id = R.id.tvFaqTitle;
      TextView tvFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqTitle == null) {
        break missingId;
      }

      return new ItemFaqBinding((RelativeLayout) rootView, lySettingsGroup, tvFaqDescription,
          tvFaqTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
