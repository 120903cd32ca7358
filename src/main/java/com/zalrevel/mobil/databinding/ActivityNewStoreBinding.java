/*
 * DataBinderMapperImpl returns this for R.layout.activity_new_store, and every binding method is
 * inherited from ScreenBinding.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for activity_new_store. */
public class ActivityNewStoreBinding extends ScreenBinding {

  public ActivityNewStoreBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
