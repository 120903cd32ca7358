/*
 * DataBinderMapperImpl returns this for R.layout.fragment_search_root, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_search_root. */
public class FragmentSearchRootBinding extends ScreenBinding {

  public FragmentSearchRootBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
