/*
 * Maps layout resource ids to their binding classes for this app's package. The androidx
 * DataBinderMapperImpl registers it through addMapper and asks it for the binding of each layout
 * id that comes to it.
 */
package com.zalrevel.mobil;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalrevel.mobil.databinding.*;

/**
 * The app's layout-to-binding table, the one the data binding compiler writes in a Gradle build.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The switch on layoutId picks the class. Seven layouts get a BindingImpl class and the other
    // sixteen get a ScreenBinding subclass. Each is built with the caller's component and root
    // view, and a new binding is made on every call.
    switch (layoutId) {
      case R.layout.fragment_library:
        return new FragmentLibraryBindingImpl(component, view);
      case R.layout.fragment_library_root:
        return new FragmentLibraryRootBindingImpl(component, view);
      case R.layout.fragment_login_register:
        return new FragmentLoginRegisterBindingImpl(component, view);
      case R.layout.fragment_user_account:
        return new FragmentUserAccountBindingImpl(component, view);
      case R.layout.fragment_web_view:
        return new FragmentWebViewBindingImpl(component, view);
      case R.layout.include_settings_header:
        return new IncludeSettingsHeaderBindingImpl(component, view);
      case R.layout.layout_loading:
        return new LayoutLoadingBindingImpl(component, view);
      case R.layout.activity_home:
        return new ActivityHomeBinding(component, view);
      case R.layout.activity_login:
        return new ActivityLoginBinding(component, view);
      case R.layout.activity_new_store:
        return new ActivityNewStoreBinding(component, view);
      case R.layout.activity_splash:
        return new ActivitySplashBinding(component, view);
      case R.layout.activity_walkthrough:
        return new ActivityWalkthroughBinding(component, view);
      case R.layout.fragment_book_finished:
        return new FragmentBookFinishedBinding(component, view);
      case R.layout.fragment_book_viewer:
        return new FragmentBookViewerBinding(component, view);
      case R.layout.fragment_character_detail:
        return new FragmentCharacterDetailBinding(component, view);
      case R.layout.fragment_faq:
        return new FragmentFaqBinding(component, view);
      case R.layout.fragment_home:
        return new FragmentHomeBinding(component, view);
      case R.layout.fragment_home_root:
        return new FragmentHomeRootBinding(component, view);
      case R.layout.fragment_profile:
        return new FragmentProfileBinding(component, view);
      case R.layout.fragment_profile_root:
        return new FragmentProfileRootBinding(component, view);
      case R.layout.fragment_search:
        return new FragmentSearchBinding(component, view);
      case R.layout.fragment_search_root:
        return new FragmentSearchRootBinding(component, view);
      case R.layout.fragment_settings:
        return new FragmentSettingsBinding(component, view);
      // An id that is not listed gives null, which tells the caller that this table has no binding
      // for that layout.
      default:
        return null;
    }
  }

  /**
   * Returns null for every layout id, so no layout in this table is bound from an array of root
   * views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Returns 0 for every tag, and 0 is never a valid resource id, so no tag maps to a layout here.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * Returns null for every id, so no BR id has a name in this table.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
