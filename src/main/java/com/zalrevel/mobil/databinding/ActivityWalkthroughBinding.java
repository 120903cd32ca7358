/*
 * DataBinderMapperImpl returns this for R.layout.activity_walkthrough, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for activity_walkthrough. */
public class ActivityWalkthroughBinding extends ScreenBinding {

  public ActivityWalkthroughBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
