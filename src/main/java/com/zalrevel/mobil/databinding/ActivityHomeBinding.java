/*
 * DataBinderMapperImpl builds this for R.layout.activity_home, and all of its behaviour comes from
 * ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for activity_home. */
public class ActivityHomeBinding extends ScreenBinding {

  public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
