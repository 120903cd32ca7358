/*
 * Abstract data binding for the fragment_web_view layout, holding its ImageView, RelativeLayout,
 * TextView and WebView as final public fields supplied by the subclass constructor. The inflate
 * overloads create the layout's views, optionally under a parent, and the bind overloads wrap an
 * existing tree from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated variants, which call into
 * ViewDataBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public abstract class FragmentWebViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackSettings;

  @NonNull
  public final RelativeLayout rvWebViewHeader;

  @NonNull
  public final TextView tvSettingsTitle;

  @NonNull
  public final WebView wvSettings;

  /**
   * Views are taken in the order ImageView, RelativeLayout, TextView, WebView and stored as given.
   */
  protected FragmentWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackSettings, RelativeLayout rvWebViewHeader, TextView tvSettingsTitle,
      WebView wvSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackSettings = ivBackSettings;
    this.rvWebViewHeader = rvWebViewHeader;
    this.tvSettingsTitle = tvSettingsTitle;
    this.wvSettings = wvSettings;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so with a parent and true the tree is added to that parent.
    return ViewDataBinding.<FragmentWebViewBinding>inflateInternal(inflater, R.layout.fragment_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the tree comes back unattached.
    return ViewDataBinding.<FragmentWebViewBinding>inflateInternal(inflater, R.layout.fragment_web_view, null, false, component);
  }

  public static FragmentWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_web_view tree.
    return (FragmentWebViewBinding)bind(component, view, R.layout.fragment_web_view);
  }
}
