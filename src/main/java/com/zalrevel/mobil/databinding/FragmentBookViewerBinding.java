/*
 * DataBinderMapperImpl returns this for R.layout.fragment_book_viewer, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_book_viewer. */
public class FragmentBookViewerBinding extends ScreenBinding {

  public FragmentBookViewerBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
