/*
 * DataBinderMapperImpl builds this for R.layout.fragment_home, and all of its behaviour comes from
 * ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_home. */
public class FragmentHomeBinding extends ScreenBinding {

  public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
