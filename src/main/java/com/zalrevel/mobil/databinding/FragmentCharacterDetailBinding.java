/*
 * DataBinderMapperImpl returns this for R.layout.fragment_character_detail, and every binding
 * method is inherited from the ScreenBinding base.
 */
package com.zalrevel.mobil.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** Data binding for fragment_character_detail. */
public class FragmentCharacterDetailBinding extends ScreenBinding {

  public FragmentCharacterDetailBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
