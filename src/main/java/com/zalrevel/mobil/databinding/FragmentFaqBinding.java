/*
 * DataBinderMapperImpl builds this for R.layout.fragment_faq, and all of its behaviour comes from
 * ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_faq. */
public class FragmentFaqBinding extends ScreenBinding {

  public FragmentFaqBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
