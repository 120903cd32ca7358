/*
 * DataBinderMapperImpl returns this for R.layout.fragment_settings, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_settings. */
public class FragmentSettingsBinding extends ScreenBinding {

  public FragmentSettingsBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
