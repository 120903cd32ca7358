/*
 * DataBinderMapperImpl returns this for R.layout.fragment_profile, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_profile. */
public class FragmentProfileBinding extends ScreenBinding {

  public FragmentProfileBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
