/*
 * Binds a settings row that also carries an on/off control. Besides the name and group views, it
 * exposes two RelativeLayout buttons, a CircleImageView, a LinearLayout container and a third
 * RelativeLayout. inflate always yields an unattached root and then hands it to bind, which looks
 * up the seven children by id in field order. The binding is built only when all seven are found;
 * the first absent one stops the search and is reported by resource name in a
 * NullPointerException.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemSettingsWithSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RelativeLayout, not a Button class, so click listeners go on this layout view; the
   * same holds for btnOpenNotifications.
   */
  @NonNull
  public final RelativeLayout btnCloseNotifications;

  @NonNull
  public final RelativeLayout btnOpenNotifications;

  /**
   * CircleImageView comes from the de.hdodenhof library. The view in the layout must be of that
   * class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CircleImageView ivSwitch;

  @NonNull
  public final LinearLayout lySettingsGroup;

  @NonNull
  public final LinearLayout lySwitch;

  @NonNull
  public final RelativeLayout rvHomeSwitch;

  @NonNull
  public final TextView tvSettingsName;

  /**
   * Private; bind is the only caller, and it passes the root cast to RelativeLayout along with the
   * seven children it has already checked.
   */
  private ItemSettingsWithSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout btnCloseNotifications,
      @NonNull RelativeLayout btnOpenNotifications, @NonNull CircleImageView ivSwitch,
      @NonNull LinearLayout lySettingsGroup, @NonNull LinearLayout lySwitch,
      @NonNull RelativeLayout rvHomeSwitch, @NonNull TextView tvSettingsName) {
    this.rootView = rootView;
    this.btnCloseNotifications = btnCloseNotifications;
    this.btnOpenNotifications = btnOpenNotifications;
    this.ivSwitch = ivSwitch;
    this.lySettingsGroup = lySettingsGroup;
    this.lySwitch = lySwitch;
    this.rvHomeSwitch = rvHomeSwitch;
    this.tvSettingsName = tvSettingsName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsWithSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsWithSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. When attachToParent is true, parent must not be null, because
    // addView is then called on it directly.
    View root = inflater.inflate(R.layout.item_settings_with_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsWithSwitchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in field order. For example, a layout lacking both ivSwitch and rvHomeSwitch
    // reports ivSwitch, the third of seven checks.
    missingId: {
      id = R.id.btnCloseNotifications;
      RelativeLayout btnCloseNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseNotifications == null) {
        break missingId;
      }

      id = R.id.btnOpenNotifications;
      RelativeLayout btnOpenNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenNotifications == null) {
        break missingId;
      }

      id = R.id.ivSwitch;
      CircleImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      // Uses the same R.id.lySettingsGroup and R.id.tvSettingsName constants as the plain settings
      // row, so code written against those ids works with either row.
      id = R.id.lySettingsGroup;
      LinearLayout lySettingsGroup = ViewBindings.findChildViewById(rootView, id);
      if (lySettingsGroup == null) {
        break missingId;
      }

      id = R.id.lySwitch;
      LinearLayout lySwitch = ViewBindings.findChildViewById(rootView, id);
      if (lySwitch == null) {
        break missingId;
      }

      id = R.id.rvHomeSwitch;
      RelativeLayout rvHomeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rvHomeSwitch == null) {
        break missingId;
      }

      id = R.id.tvSettingsName;
      TextView tvSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsName == null) {
        break missingId;
      }

      // The cast to RelativeLayout assumes the root type; a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new ItemSettingsWithSwitchBinding((RelativeLayout) rootView, btnCloseNotifications,
          btnOpenNotifications, ivSwitch, lySettingsGroup, lySwitch, rvHomeSwitch, tvSettingsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
