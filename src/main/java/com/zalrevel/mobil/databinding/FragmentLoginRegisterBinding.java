/*
 * Holds references to the views of the fragment_login_register screen, including two nested
 * bindings, header and loading, for its included layouts. Its inflate and bind entry points all
 * route through R.layout.fragment_login_register. FragmentLoginRegisterBindingImpl supplies every
 * field, and a caller reaches views inside the included layouts through header and loading rather
 * than through this class.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazonaws.mobile.auth.google.GoogleButton;
import com.zalrevel.mobil.R;

public abstract class FragmentLoginRegisterBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout btnAuthWithFacebook;

    @NonNull
    public final ConstraintLayout btnAuthWithGoogle;

    /**
     * A child binding for the included settings header, not a View; its views are reached through
     * its own fields.
     */
    @NonNull
    public final IncludeSettingsHeaderBinding header;

    @NonNull
    public final ImageView ivFacebookBtn;

    @NonNull
    public final AppCompatImageView ivGoogleBtn;

    /**
     * Child binding for the included loading layout. The subclass registers it with
     * setContainedBinding, so its rebinds run through this binding.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final GoogleButton loginFormGoogleLoginButton;

    @NonNull
    public final LinearLayout lyAuthButtonGroup;

    @NonNull
    public final TextView tvFGoogleBtn;

    @NonNull
    public final TextView tvFacebookBtn;

    @NonNull
    public final TextView tvSettingsTitle;

    /**
     * The subclass passes 2 as localFieldCount, one slot for each included binding it observes.
     */
    protected FragmentLoginRegisterBinding(Object bindingComponent, View view, int localFieldCount, LinearLayout btnAuthWithFacebook, ConstraintLayout btnAuthWithGoogle, IncludeSettingsHeaderBinding header, ImageView ivFacebookBtn, AppCompatImageView ivGoogleBtn, LayoutLoadingBinding loading, GoogleButton loginFormGoogleLoginButton, LinearLayout lyAuthButtonGroup, TextView tvFGoogleBtn, TextView tvFacebookBtn, TextView tvSettingsTitle) {
        super(bindingComponent, view, localFieldCount);
        this.btnAuthWithFacebook = btnAuthWithFacebook;
        this.btnAuthWithGoogle = btnAuthWithGoogle;
        this.header = header;
        this.ivFacebookBtn = ivFacebookBtn;
        this.ivGoogleBtn = ivGoogleBtn;
        this.loading = loading;
        this.loginFormGoogleLoginButton = loginFormGoogleLoginButton;
        this.lyAuthButtonGroup = lyAuthButtonGroup;
        this.tvFGoogleBtn = tvFGoogleBtn;
        this.tvFacebookBtn = tvFacebookBtn;
        this.tvSettingsTitle = tvSettingsTitle;
    }

    @NonNull
    public static FragmentLoginRegisterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // May pass a null default component.
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginRegisterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // This binding type comes back only because fragment_login_register is mapped to it.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_login_register, viewGroup, attachToRoot, component);
    }

    @NonNull
    public static FragmentLoginRegisterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginRegisterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // No parent is given, so the root's layout parameters from XML are not applied until it is
        // attached.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_login_register, null, false, component);
    }

    /**
     * The view must be a root inflated from fragment_login_register; its included layouts are
     * bound as part of the same call.
     */
    public static FragmentLoginRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLoginRegisterBinding bind(@NonNull View view, @Nullable Object component) {
        // The component argument goes first, as ViewDataBinding.bind expects.
        return (FragmentLoginRegisterBinding) bind(component, view, R.layout.fragment_login_register);
    }
}
