/*
 * Concrete binding for fragment_user_account that maps the inflated tree into a five-slot array:
 * slot 0 is the root RelativeLayout, slot 1 the binding of the included include_settings_header
 * layout, and slots 2 to 4 the name, email and provider text views. Nothing in the layout is bound
 * to variables, so a single dirty bit only schedules work. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each also forward to the included binding.
 */
package com.zalrevel.mobil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public class FragmentUserAccountBindingImpl extends FragmentUserAccountBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    // The include sits in the view at slot 0, and its binding is stored in slot 1.
    sIncludes.setIncludes(0, 
        new String[] {"include_settings_header"},
        new int[] {1},
        new int[] {com.zalrevel.mobil.R.layout.include_settings_header});
    // Slot numbers here must match the indexes read in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvUserAccountName, 2);
    sViewsWithIds.put(R.id.tvUserAccountEmail, 3);
    sViewsWithIds.put(R.id.tvUserAccountProvider, 4);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final com.zalrevel.mobil.databinding.IncludeSettingsHeaderBinding mboundView01;
  private long mDirtyFlags = -1L;

  public FragmentUserAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentUserAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable local fields; slots 3, 2 and 4 are passed in that order because the base
    // constructor takes email, name, provider.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView01 = (com.zalrevel.mobil.databinding.IncludeSettingsHeaderBinding) bindings[1];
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
        // Flags are reset under the lock before the included binding runs, so an invalidation
        // arriving meanwhile sets a new bit and is not lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(mboundView01);
  }
}
