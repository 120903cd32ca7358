/*
 * Declares the data binding type for the loading overlay layout and exposes its RelativeLayout as
 * rlProgress. Unlike the view-only bindings, it extends ViewDataBinding. Inflation goes through
 * ViewDataBinding.inflateInternal and binding through ViewDataBinding's bind, both with a binding
 * component, while LayoutLoadingBindingImpl supplies the rebinding behaviour.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public abstract class LayoutLoadingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlProgress;

  /**
   * Protected, so subclasses build instances; _localFieldCount is passed straight to
   * ViewDataBinding.
   */
  protected LayoutLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlProgress = rlProgress;
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component fill in whatever default component DataBindingUtil
    // currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_loading and returns the binding typed as
    // LayoutLoadingBinding, attaching to root only when attachToRoot is true.
    return ViewDataBinding.<LayoutLoadingBinding>inflateInternal(inflater, R.layout.layout_loading, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutLoadingBinding>inflateInternal(inflater, R.layout.layout_loading, null, false, component);
  }

  public static LayoutLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind keyed by the layout id and casts the result, so the view
    // must have been inflated from layout_loading.
    return (LayoutLoadingBinding)bind(component, view, R.layout.layout_loading);
  }
}
