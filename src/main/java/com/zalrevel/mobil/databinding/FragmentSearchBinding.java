/*
 * DataBinderMapperImpl returns this for R.layout.fragment_search, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_search. */
public class FragmentSearchBinding extends ScreenBinding {

  public FragmentSearchBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
