/*
 * Binds fragment_login_register, whose tree contains two included layouts with bindings of their
 * own, and keeps those child bindings in step with this one. mDirtyFlags uses bit 1 for a loading
 * change, bit 2 for a header change and bit 4 for a full invalidation, and any set bit means a
 * rebind is pending. invalidateAll, setLifecycleOwner and executeBindings each pass their work on
 * to header and loading. hasPendingBindings also reports pending work in either child.
 */
package com.zalrevel.mobil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.amazonaws.mobile.auth.google.GoogleButton;
import com.zalrevel.mobil.R;

public class FragmentLoginRegisterBindingImpl extends FragmentLoginRegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @NonNull
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        // 12 is the slot count. The setIncludes call says that inside slot 0, the root, the two
        // included layouts are bound into slots 1 and 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, new String[]{"include_settings_header", "layout_loading"}, new int[]{1, 2}, new int[]{R.layout.include_settings_header, R.layout.layout_loading});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvSettingsTitle, 3);
        sViewsWithIds.put(R.id.lyAuthButtonGroup, 4);
        sViewsWithIds.put(R.id.btnAuthWithFacebook, 5);
        sViewsWithIds.put(R.id.ivFacebookBtn, 6);
        sViewsWithIds.put(R.id.tvFacebookBtn, 7);
        sViewsWithIds.put(R.id.btnAuthWithGoogle, 8);
        sViewsWithIds.put(R.id.ivGoogleBtn, 9);
        sViewsWithIds.put(R.id.tvFGoogleBtn, 10);
        sViewsWithIds.put(R.id.loginFormGoogleLoginButton, 11);
    }

    public FragmentLoginRegisterBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // The 12 slots are the root, two includes and nine views found by id.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private FragmentLoginRegisterBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The 2 is the two observed fields: local field 0 is loading and field 1 is header.
        // bindings[1] and bindings[2] are the include slots.
        super(dataBindingComponent, view, 2, (LinearLayout) bindings[5], (ConstraintLayout) bindings[8], (IncludeSettingsHeaderBinding) bindings[1], (ImageView) bindings[6], (AppCompatImageView) bindings[9], (LayoutLoadingBinding) bindings[2], (GoogleButton) bindings[11], (LinearLayout) bindings[4], (TextView) bindings[10], (TextView) bindings[7], (TextView) bindings[3]);
        // Replaced with 4 by invalidateAll at the end of the constructor.
        this.mDirtyFlags = -1L;
        // Makes this binding the container of each child, so the children's rebind requests go
        // through this binding.
        setContainedBinding(this.header);
        setContainedBinding(this.loading);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The lock is released before the children are asked, so this monitor is not held
            // while calling them.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.header.hasPendingBindings() || this.loading.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 4 alone discards any pending 1 or 2 bit, which a full rebind covers anyway.
            this.mDirtyFlags = 4L;
        }
        this.header.invalidateAll();
        this.loading.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a whole-object change on loading arrives as local field 0 with field id 0 and
        // moves the flags from 0 to 1; a header change after it makes them 3.
        if (localFieldId == 0) {
            return onChangeLoading((LayoutLoadingBinding) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeHeader((IncludeSettingsHeaderBinding) object, fieldId);
    }

    private boolean onChangeLoading(LayoutLoadingBinding layoutLoadingBinding, int fieldId) {
        // Only field id 0, the data binding id for a change to the whole object, marks the binding
        // dirty; any other id returns false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeHeader(IncludeSettingsHeaderBinding includeSettingsHeaderBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The children get the same owner, so their lifecycle-aware updates follow the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.header.setLifecycleOwner(lifecycleOwner);
        this.loading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any id.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Runs each child's pending bindings after clearing this binding's flags, header first and
        // then loading.
        executeBindingsOn(this.header);
        executeBindingsOn(this.loading);
    }
}
