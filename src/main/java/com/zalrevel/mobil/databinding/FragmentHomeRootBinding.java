/*
 * DataBinderMapperImpl returns this for R.layout.fragment_home_root, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_home_root. */
public class FragmentHomeRootBinding extends ScreenBinding {

  public FragmentHomeRootBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
