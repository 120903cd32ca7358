/*
 * Concrete settings-header binding with no variables and no observed fields, so its binding work
 * reduces to clearing a dirty flag. The public constructor runs mapBindings over the root to fill
 * a three-slot array. The private constructor passes slots 2, 0 and 1 to the base as back image,
 * header root and title. invalidateAll marks the binding dirty and requests a rebind, and
 * executeBindings clears the flag that hasPendingBindings reports.
 */
package com.zalrevel.mobil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public class IncludeSettingsHeaderBindingImpl extends IncludeSettingsHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the mapBindings array; slot 0 is the root, so
        // the title goes to 1 and the back image to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvSettingsTitle, 1);
        sViewsWithIds.put(R.id.ivBackSettings, 2);
    }
    /**
     * It starts nonzero, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public IncludeSettingsHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IncludeSettingsHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // mapBindings has already read the root's tag to place it in slot 0, so the tag is cleared
        // before setRootTag records this binding on the root.
        this.rvSettingsHeader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
