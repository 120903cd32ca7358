/*
 * DataBinderMapperImpl returns this for R.layout.fragment_profile_root, and every binding method
 * is inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_profile_root. */
public class FragmentProfileRootBinding extends ScreenBinding {

  public FragmentProfileRootBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
