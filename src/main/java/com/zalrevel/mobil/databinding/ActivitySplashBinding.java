/*
 * DataBinderMapperImpl returns this for R.layout.activity_splash, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for activity_splash. */
public class ActivitySplashBinding extends ScreenBinding {

  public ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
