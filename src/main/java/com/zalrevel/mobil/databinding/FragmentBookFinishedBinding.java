/*
 * DataBinderMapperImpl returns this for R.layout.fragment_book_finished, and every binding method
 * is inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_book_finished. */
public class FragmentBookFinishedBinding extends ScreenBinding {

  public FragmentBookFinishedBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
