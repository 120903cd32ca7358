/*
 * DataBinderMapperImpl builds this for R.layout.activity_login, and all of its behaviour comes
 * from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for activity_login. */
public class ActivityLoginBinding extends ScreenBinding {

  public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
