/*
 * Locates every view of fragment_library in one pass, hands them to FragmentLibraryBinding, then
 * keeps a one-bit dirty flag that tracks whether a rebind is pending. The class has no observed
 * fields and executeBindings sets no view property, so a rebind only clears that flag.
 * Construction runs mapBindings, casts each array slot into the parent constructor, tags the root
 * and schedules the first rebind.
 */
package com.zalrevel.mobil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrevel.mobil.R;

public class FragmentLibraryBindingImpl extends FragmentLibraryBinding {

    /**
     * Null, so mapBindings resolves no included layouts for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps a view id to its slot in the bindings array; slot 0 is left for the root, so the ids
     * take slots 1 to 28.
     */
    @NonNull
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Only the value 1 is ever set, by invalidateAll; outside the constructor, reads and writes
     * take the lock on this.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvLibraryTitle, 1);
        sViewsWithIds.put(R.id.tvSwitchMyLibrary, 2);
        sViewsWithIds.put(R.id.rvLibrarySwitch, 3);
        sViewsWithIds.put(R.id.btnReadBooks, 4);
        sViewsWithIds.put(R.id.ivSwitchReadBooks, 5);
        sViewsWithIds.put(R.id.tvSwitchReadBooks, 6);
        sViewsWithIds.put(R.id.vSwitchSelectorReadBooks, 7);
        sViewsWithIds.put(R.id.btnLikedBooks, 8);
        sViewsWithIds.put(R.id.ivSwitchLikedBooks, 9);
        sViewsWithIds.put(R.id.tvSwitchLikedBooks, 10);
        sViewsWithIds.put(R.id.vSwitchSelectorLikedBooks, 11);
        sViewsWithIds.put(R.id.lyReadBooks, 12);
        sViewsWithIds.put(R.id.lyReadBooksList, 13);
        sViewsWithIds.put(R.id.tvReadBooksCount, 14);
        sViewsWithIds.put(R.id.readBooksRootScroll, 15);
        sViewsWithIds.put(R.id.rvHomeBooks, 16);
        sViewsWithIds.put(R.id.rvLibraryLReadBooksCollections, 17);
        sViewsWithIds.put(R.id.lyReadBooksEmptyView, 18);
        sViewsWithIds.put(R.id.ltReadBooksAnimationView, 19);
        sViewsWithIds.put(R.id.tvReadBooksEmpty, 20);
        sViewsWithIds.put(R.id.btnStartToReading, 21);
        sViewsWithIds.put(R.id.tvStartToReading, 22);
        sViewsWithIds.put(R.id.likedBooksRootScroll, 23);
        sViewsWithIds.put(R.id.lyLikedBooks, 24);
        sViewsWithIds.put(R.id.rvLibraryLikedBooksCollections, 25);
        sViewsWithIds.put(R.id.lyLikedBooksEmptyView, 26);
        sViewsWithIds.put(R.id.ltLikedBooksAnimationView, 27);
        sViewsWithIds.put(R.id.tvLikeddBooksEmpty, 28);
    }

    public FragmentLibraryBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // 29 is the slot count: the root at 0 plus the 28 ids above. A view id absent from the
        // inflated tree leaves its slot null.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 29, sIncludes, sViewsWithIds));
    }

    private FragmentLibraryBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The 0 means no observed fields. Each cast index must match the slot given in
        // sViewsWithIds, for example bindings[8] for btnLikedBooks and bindings[4] for btnReadBooks.
        super(dataBindingComponent, view, 0, (LinearLayout) bindings[8], (LinearLayout) bindings[4], (LinearLayout) bindings[21], (ImageView) bindings[9], (ImageView) bindings[5], (ScrollView) bindings[23], (LottieAnimationView) bindings[27], (LottieAnimationView) bindings[19], (LinearLayout) bindings[24], (RelativeLayout) bindings[26], (LinearLayout) bindings[12], (RelativeLayout) bindings[18], (LinearLayout) bindings[13], (ScrollView) bindings[15], (LinearLayout) bindings[16], (RecyclerView) bindings[17], (RecyclerView) bindings[25], (RelativeLayout) bindings[3], (RelativeLayout) bindings[1], (TextView) bindings[28], (TextView) bindings[14], (TextView) bindings[20], (TextView) bindings[22], (TextView) bindings[10], (TextView) bindings[2], (TextView) bindings[6], (View) bindings[11], (View) bindings[7]);
        // Starts fully dirty; invalidateAll below replaces this with 1.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag that marked the root for mapBindings, leaving the view's tag empty.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so DataBindingUtil.getBinding can return it later.
        setRootTag(view);
        // Schedules the first executeBindings instead of running it during construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Called after the lock is released, so the monitor is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change notification can mark this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored; every variable id gets true and no view changes.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole rebind, so hasPendingBindings returns false
            // afterwards.
            this.mDirtyFlags = 0L;
        }
    }
}
