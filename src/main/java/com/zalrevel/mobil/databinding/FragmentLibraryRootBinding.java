/*
 * Exposes the single FrameLayout of fragment_library_root through inflate and bind entry points,
 * with FragmentLibraryRootBindingImpl filling the field.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.R;

public abstract class FragmentLibraryRootBinding extends ViewDataBinding {

    /**
     * Found by id; the root view itself is a RelativeLayout held only by the subclass.
     */
    @NonNull
    public final FrameLayout rootFrame;

    protected FragmentLibraryRootBinding(Object bindingComponent, View view, int localFieldCount, FrameLayout rootFrame) {
        super(bindingComponent, view, localFieldCount);
        this.rootFrame = rootFrame;
    }

    @NonNull
    public static FragmentLibraryRootBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // Uses the default component, which may be null.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLibraryRootBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // The layout id must stay R.layout.fragment_library_root in every overload, or the mapper
        // returns a binding of another type and the implicit cast fails.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_library_root, viewGroup, attachToRoot, component);
    }

    @NonNull
    public static FragmentLibraryRootBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLibraryRootBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // No parent is given, so the root's layout parameters are not resolved here.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_library_root, null, false, component);
    }

    public static FragmentLibraryRootBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLibraryRootBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be a root inflated from fragment_library_root for the mapper to return
        // this type.
        return (FragmentLibraryRootBinding) bind(component, view, R.layout.fragment_library_root);
    }
}
