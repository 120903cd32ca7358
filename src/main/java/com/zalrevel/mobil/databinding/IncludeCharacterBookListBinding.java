/*
 * Binds the character screen's book list, a RecyclerView and a start-reading text view under a
 * LinearLayout root. inflate loads the layout and hands its root to bind, which resolves both
 * views by id. Callers get either a fully populated binding or an exception naming the first view
 * that was missing.
 */
package com.zalrevel.mobil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrevel.mobil.R;

public final class IncludeCharacterBookListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCharacterDetailBookList;

  @NonNull
  public final TextView tvStartReading;

  private IncludeCharacterBookListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCharacterDetailBookList, @NonNull TextView tvStartReading) {
    this.rootView = rootView;
    this.rvCharacterDetailBookList = rvCharacterDetailBookList;
    this.tvStartReading = tvStartReading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCharacterBookListBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attachment, so the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCharacterBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root itself. It is added to parent
    // below only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.include_character_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCharacterBookListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is looked up before tvStartReading, so if both are absent the message names the
      // list.
      id = R.id.rvCharacterDetailBookList;
      RecyclerView rvCharacterDetailBookList = ViewBindings.findChildViewById(rootView, id);
      if (rvCharacterDetailBookList == null) {
        break missingId;
      }

      id = R.id.tvStartReading;
      TextView tvStartReading = ViewBindings.findChildViewById(rootView, id);
      if (tvStartReading == null) {
        break missingId;
      }

      // If bind is given a view that is not a LinearLayout, this cast throws ClassCastException.
      return new IncludeCharacterBookListBinding((LinearLayout) rootView, rvCharacterDetailBookList,
          tvStartReading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
