/*
 * Concrete binding for fragment_web_view that maps the inflated tree into a six-slot array: slot 0
 * holds the root RelativeLayout, slot 1 the binding of the included layout_loading layout, and
 * slots 2 to 5 the header, title, image and web view. No expressions are bound, so the single
 * dirty bit only marks pending work. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings also forward to the included binding.
 */
package com.zalrevel.mobil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public class FragmentWebViewBindingImpl extends FragmentWebViewBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized six to match the mapBindings count; the include lives under the view in slot 0, and
    // its binding lands in slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
        new String[] {"layout_loading"},
        new int[] {1},
        new int[] {com.zalrevel.mobil.R.layout.layout_loading});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rvWebViewHeader, 2);
    sViewsWithIds.put(R.id.tvSettingsTitle, 3);
    sViewsWithIds.put(R.id.ivBackSettings, 4);
    sViewsWithIds.put(R.id.wvSettings, 5);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final com.zalrevel.mobil.databinding.LayoutLoadingBinding mboundView01;
  /**
   * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  public FragmentWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 4, 2, 3, 5 are passed in that order to match the base parameters ImageView,
    // RelativeLayout, TextView, WebView.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.webkit.WebView) bindings[5]
        );
    this.mboundView01 = (com.zalrevel.mobil.databinding.LayoutLoadingBinding) bindings[1];
    setContainedBinding(this.mboundView01);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    mboundView01.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included binding also makes this binding report pending.
    if (mboundView01.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView01.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing under the lock before the included binding executes means an invalidate that
        // arrives during execution sets a fresh bit rather than being wiped.
        mDirtyFlags = 0;
    }
    executeBindingsOn(mboundView01);
  }
}
