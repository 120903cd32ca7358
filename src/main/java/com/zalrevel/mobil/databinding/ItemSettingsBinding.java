/*
 * Binds a settings row with a RelativeLayout root, a LinearLayout group container and a name
 * TextView. Both inflate overloads end in bind, which resolves the two children in order. It
 * builds the binding only when both exist and otherwise throws a NullPointerException carrying the
 * missing id's resource name.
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

public final class ItemSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout lySettingsGroup;

  @NonNull
  public final TextView tvSettingsName;

  private ItemSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout lySettingsGroup, @NonNull TextView tvSettingsName) {
    this.rootView = rootView;
    this.lySettingsGroup = lySettingsGroup;
    this.tvSettingsName = tvSettingsName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, which returns a free-standing row the
    // caller adds to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_settings, parent, false);
    // Attaching happens here rather than in the inflater call, so bind receives the row's root in
    // both cases. A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // lySettingsGroup is checked first, so when both children are missing the error names it
    // rather than tvSettingsName.
    missingId: {
      id = R.id.lySettingsGroup;
      LinearLayout lySettingsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lySettingsGroup == null) {
        break missingId;
      }

      id = R.id.tvSettingsName;
      TextView tvSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsName == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; both children have already been checked for
      // null at this point.
      return new ItemSettingsBinding((RelativeLayout) rootView, lySettingsGroup, tvSettingsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
