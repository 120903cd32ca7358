/*
 * Holds typed references to the views of the fragment_library layout, plus the static entry points
 * that produce them. Callers get an instance in one of two ways: inflate builds the view tree from
 * R.layout.fragment_library, and bind wraps a tree that already exists. Both paths end in the data
 * binding mapper, which picks FragmentLibraryBindingImpl to fill the fields. Every field is final
 * and is set once in the constructor, so the references stay fixed for the life of the binding.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrevel.mobil.R;

/**
 * Abstract; the subclass locates the views and passes them to the constructor below.
 */
public abstract class FragmentLibraryBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout btnLikedBooks;

    @NonNull
    public final LinearLayout btnReadBooks;

    @NonNull
    public final LinearLayout btnStartToReading;

    @NonNull
    public final ImageView ivSwitchLikedBooks;

    @NonNull
    public final ImageView ivSwitchReadBooks;

    @NonNull
    public final ScrollView likedBooksRootScroll;

    @NonNull
    public final LottieAnimationView ltLikedBooksAnimationView;

    @NonNull
    public final LottieAnimationView ltReadBooksAnimationView;

    @NonNull
    public final LinearLayout lyLikedBooks;

    @NonNull
    public final RelativeLayout lyLikedBooksEmptyView;

    @NonNull
    public final LinearLayout lyReadBooks;

    @NonNull
    public final RelativeLayout lyReadBooksEmptyView;

    @NonNull
    public final LinearLayout lyReadBooksList;

    @NonNull
    public final ScrollView readBooksRootScroll;

    @NonNull
    public final LinearLayout rvHomeBooks;

    @NonNull
    public final RecyclerView rvLibraryLReadBooksCollections;

    @NonNull
    public final RecyclerView rvLibraryLikedBooksCollections;

    @NonNull
    public final RelativeLayout rvLibrarySwitch;

    @NonNull
    public final RelativeLayout rvLibraryTitle;

    @NonNull
    public final TextView tvLikeddBooksEmpty;

    @NonNull
    public final TextView tvReadBooksCount;

    @NonNull
    public final TextView tvReadBooksEmpty;

    @NonNull
    public final TextView tvStartToReading;

    @NonNull
    public final TextView tvSwitchLikedBooks;

    @NonNull
    public final TextView tvSwitchMyLibrary;

    @NonNull
    public final TextView tvSwitchReadBooks;

    @NonNull
    public final View vSwitchSelectorLikedBooks;

    @NonNull
    public final View vSwitchSelectorReadBooks;

    /**
     * Takes each view the subclass has already located. The argument order must match the casts in
     * FragmentLibraryBindingImpl: two views of the same type in swapped positions, such as
     * btnLikedBooks and btnReadBooks, would compile but point the fields at the wrong widgets.
     */
    protected FragmentLibraryBinding(Object bindingComponent, View view, int localFieldCount, LinearLayout btnLikedBooks, LinearLayout btnReadBooks, LinearLayout btnStartToReading, ImageView ivSwitchLikedBooks, ImageView ivSwitchReadBooks, ScrollView likedBooksRootScroll, LottieAnimationView ltLikedBooksAnimationView, LottieAnimationView ltReadBooksAnimationView, LinearLayout lyLikedBooks, RelativeLayout lyLikedBooksEmptyView, LinearLayout lyReadBooks, RelativeLayout lyReadBooksEmptyView, LinearLayout lyReadBooksList, ScrollView readBooksRootScroll, LinearLayout rvHomeBooks, RecyclerView rvLibraryLReadBooksCollections, RecyclerView rvLibraryLikedBooksCollections, RelativeLayout rvLibrarySwitch, RelativeLayout rvLibraryTitle, TextView tvLikeddBooksEmpty, TextView tvReadBooksCount, TextView tvReadBooksEmpty, TextView tvStartToReading, TextView tvSwitchLikedBooks, TextView tvSwitchMyLibrary, TextView tvSwitchReadBooks, View vSwitchSelectorLikedBooks, View vSwitchSelectorReadBooks) {
        // localFieldCount sizes the base class table of observed fields; the subclass passes 0
        // here.
        super(bindingComponent, view, localFieldCount);
        this.btnLikedBooks = btnLikedBooks;
        this.btnReadBooks = btnReadBooks;
        this.btnStartToReading = btnStartToReading;
        this.ivSwitchLikedBooks = ivSwitchLikedBooks;
        this.ivSwitchReadBooks = ivSwitchReadBooks;
        this.likedBooksRootScroll = likedBooksRootScroll;
        this.ltLikedBooksAnimationView = ltLikedBooksAnimationView;
        this.ltReadBooksAnimationView = ltReadBooksAnimationView;
        this.lyLikedBooks = lyLikedBooks;
        this.lyLikedBooksEmptyView = lyLikedBooksEmptyView;
        this.lyReadBooks = lyReadBooks;
        this.lyReadBooksEmptyView = lyReadBooksEmptyView;
        this.lyReadBooksList = lyReadBooksList;
        this.readBooksRootScroll = readBooksRootScroll;
        this.rvHomeBooks = rvHomeBooks;
        this.rvLibraryLReadBooksCollections = rvLibraryLReadBooksCollections;
        this.rvLibraryLikedBooksCollections = rvLibraryLikedBooksCollections;
        this.rvLibrarySwitch = rvLibrarySwitch;
        this.rvLibraryTitle = rvLibraryTitle;
        this.tvLikeddBooksEmpty = tvLikeddBooksEmpty;
        this.tvReadBooksCount = tvReadBooksCount;
        this.tvReadBooksEmpty = tvReadBooksEmpty;
        this.tvStartToReading = tvStartToReading;
        this.tvSwitchLikedBooks = tvSwitchLikedBooks;
        this.tvSwitchMyLibrary = tvSwitchMyLibrary;
        this.tvSwitchReadBooks = tvSwitchReadBooks;
        this.vSwitchSelectorLikedBooks = vSwitchSelectorLikedBooks;
        this.vSwitchSelectorReadBooks = vSwitchSelectorReadBooks;
    }

    /**
     * Uses the app-wide default component. When attachToRoot is true the inflated root is attached
     * to viewGroup.
     */
    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // DataBindingUtil.getDefaultComponent may return null when no default was set, and the
        // four-argument overload accepts that.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false and a non-null viewGroup, the inflater uses viewGroup's layout
     * parameters for the root without adding it, the usual choice in a fragment's onCreateView.
     */
    @Deprecated
    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // This binding type comes back only because fragment_library is mapped to it. The component
        // argument is taken as the DataBindingComponent.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_library, viewGroup, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so layout attributes on the root that need a parent's
     * LayoutParams are not applied until the view is added somewhere.
     */
    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // The null parent and false flag match the one-argument overload; only the component
        // differs.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_library, null, false, component);
    }

    /**
     * Wraps an existing root view of fragment_library instead of inflating. The view must come
     * from that layout, because the cast in the next overload relies on the mapper returning this
     * type for it.
     */
    public static FragmentLibraryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLibraryBinding bind(@NonNull View view, @Nullable Object component) {
        // The component goes first here, matching the argument order of ViewDataBinding.bind
        // rather than this method's own.
        return (FragmentLibraryBinding) bind(component, view, R.layout.fragment_library);
    }
}
