/*
 * Abstract data binding for the fragment_user_account layout that holds its three text views as
 * final public fields, filled in by the subclass constructor. The static inflate overloads create
 * the layout's views, and the bind overloads wrap a view tree already inflated from it. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the deprecated ones,
 * which do the work through ViewDataBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public abstract class FragmentUserAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvUserAccountEmail;

  @NonNull
  public final TextView tvUserAccountName;

  @NonNull
  public final TextView tvUserAccountProvider;

  /**
   * The three TextViews arrive in email, name, provider order and are stored as given;
   * _localFieldCount goes to the base class unchanged.
   */
  protected FragmentUserAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvUserAccountEmail, TextView tvUserAccountName, TextView tvUserAccountProvider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvUserAccountEmail = tvUserAccountEmail;
    this.tvUserAccountName = tvUserAccountName;
    this.tvUserAccountProvider = tvUserAccountProvider;
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAccountBinding>inflateInternal(inflater, R.layout.fragment_user_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the new view tree is returned detached.
    return ViewDataBinding.<FragmentUserAccountBinding>inflateInternal(inflater, R.layout.fragment_user_account, null, false, component);
  }

  public static FragmentUserAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a fragment_user_account tree; the layout id tells
    // the base class which binding to build.
    return (FragmentUserAccountBinding)bind(component, view, R.layout.fragment_user_account);
  }
}
