/*
 * Abstract data-binding type for the settings header, holding the back image, the header
 * RelativeLayout and the title text. The non-deprecated inflate and bind overloads fetch
 * DataBindingUtil's default component and forward to the deprecated overloads. Those pass the
 * fixed layout id to ViewDataBinding's inflateInternal or its static bind, and
 * IncludeSettingsHeaderBindingImpl supplies the constructor arguments.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public abstract class IncludeSettingsHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackSettings;

  @NonNull
  public final RelativeLayout rvSettingsHeader;

  @NonNull
  public final TextView tvSettingsTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable local fields to
   * track; IncludeSettingsHeaderBindingImpl passes zero.
   */
  protected IncludeSettingsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackSettings, RelativeLayout rvSettingsHeader, TextView tvSettingsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackSettings = ivBackSettings;
    this.rvSettingsHeader = rvSettingsHeader;
    this.tvSettingsTitle = tvSettingsTitle;
  }

  @NonNull
  public static IncludeSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed, so inflation always uses include_settings_header, while root and
    // attachToRoot behave as in LayoutInflater.inflate.
    return ViewDataBinding.<IncludeSettingsHeaderBinding>inflateInternal(inflater, R.layout.include_settings_header, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the result is a detached view.
    return ViewDataBinding.<IncludeSettingsHeaderBinding>inflateInternal(inflater, R.layout.include_settings_header, null, false, component);
  }

  @NonNull
  public static IncludeSettingsHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library find the matching binding class, and the cast assumes the
    // view was inflated from this layout.
    return (IncludeSettingsHeaderBinding)bind(component, view, R.layout.include_settings_header);
  }
}
