/*
 * View binding for the include_birthdate_input_dialog layout, whose root is a RelativeLayout.
 * inflate creates the layout's views and, when asked, adds them to the given parent itself; bind
 * then resolves each required child by id and returns a binding holding them as final fields. The
 * root doubles as rvBirthYearDialog, and a missing child stops binding with a NullPointerException
 * naming that id.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeBirthdateInputDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCloseDialog;

  @NonNull
  public final LinearLayout btnOpenSettings;

  @NonNull
  public final EditText etvBirthYear;

  @NonNull
  public final ScrollView homeRootScrollLayout;

  @NonNull
  public final LinearLayout lyRoot;

  @NonNull
  public final RelativeLayout rvBirthYearDialog;

  @NonNull
  public final TextView tvDialogMessage;

  @NonNull
  public final TextView tvDialogTitle;

  private IncludeBirthdateInputDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnCloseDialog, @NonNull LinearLayout btnOpenSettings,
      @NonNull EditText etvBirthYear, @NonNull ScrollView homeRootScrollLayout,
      @NonNull LinearLayout lyRoot, @NonNull RelativeLayout rvBirthYearDialog,
      @NonNull TextView tvDialogMessage, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.btnOpenSettings = btnOpenSettings;
    this.etvBirthYear = etvBirthYear;
    this.homeRootScrollLayout = homeRootScrollLayout;
    this.lyRoot = lyRoot;
    this.rvBirthYearDialog = rvBirthYearDialog;
    this.tvDialogMessage = tvDialogMessage;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBirthdateInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBirthdateInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs; the parent still supplies layout parameters, and the view is added by hand
    // below.
    View root = inflater.inflate(R.layout.include_birthdate_input_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBirthdateInputDialogBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnCloseDialog;
      // findChildViewById searches below rootView, so each lookup here finds a descendant, never
      // the root itself.
      TextView btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btnOpenSettings;
      LinearLayout btnOpenSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSettings == null) {
        break missingId;
      }

      id = R.id.etvBirthYear;
      EditText etvBirthYear = ViewBindings.findChildViewById(rootView, id);
      if (etvBirthYear == null) {
        break missingId;
      }

      id = R.id.homeRootScrollLayout;
      ScrollView homeRootScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeRootScrollLayout == null) {
        break missingId;
      }

      id = R.id.lyRoot;
      LinearLayout lyRoot = ViewBindings.findChildViewById(rootView, id);
      if (lyRoot == null) {
        break missingId;
      }

      // No lookup: the root itself is this view, and the cast fails with ClassCastException if
      // bind gets a root that is not a RelativeLayout.
      RelativeLayout rvBirthYearDialog = (RelativeLayout) rootView;

      id = R.id.tvDialogMessage;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new IncludeBirthdateInputDialogBinding((RelativeLayout) rootView, btnCloseDialog,
          btnOpenSettings, etvBirthYear, homeRootScrollLayout, lyRoot, rvBirthYearDialog,
          tvDialogMessage, tvDialogTitle);
    }
    // getResourceName gives the full package:type/entry name of the last id tried, e.g. the
    // tvDialogTitle id if only that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
