/*
 * Wraps the mobile_activity_search layout: a ConstraintLayout root holding a back ImageButton, a
 * SearchView, a count TextView and a RecyclerView. Callers reach these views through typed final
 * fields instead of repeated lookups. Both inflate overloads end in bind, which resolves each
 * child by ID once. bind either returns a holder with every field set or throws for the first
 * absent child.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class MobileActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final SearchView search;

  @NonNull
  public final TextView searchCount;

  @NonNull
  public final RecyclerView searchRV;

  /**
   * Same object as rootView. bind casts the root view instead of looking up a child, so no ID
   * check guards this field.
   */
  @NonNull
  public final ConstraintLayout searchRootLayout;

  private MobileActivitySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backBtn, @NonNull SearchView search, @NonNull TextView searchCount,
      @NonNull RecyclerView searchRV, @NonNull ConstraintLayout searchRootLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.search = search;
    this.searchCount = searchCount;
    this.searchRV = searchRV;
    this.searchRootLayout = searchRootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root
    // keeps none until something adds it to a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies LayoutParams and root stays the
    // layout's own root. If attachToParent is true, parent must be non-null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.mobile_activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileActivitySearchBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Each step stores its ID in id before searching. When a break leaves the block, id still
    // holds the ID of the view that was not found.
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchCount;
      TextView searchCount = rootView.findViewById(id);
      if (searchCount == null) {
        break missingId;
      }

      id = R.id.searchRV;
      RecyclerView searchRV = rootView.findViewById(id);
      if (searchRV == null) {
        break missingId;
      }

      ConstraintLayout searchRootLayout = (ConstraintLayout) rootView;

      // The cast throws ClassCastException if the view passed in is not a ConstraintLayout, for
      // example when bind is given a child instead of the layout root.
      return new MobileActivitySearchBinding((ConstraintLayout) rootView, backBtn, search,
          searchCount, searchRV, searchRootLayout);
    }
    // This is reached only through a break. For example, if backBtn and searchCount are both
    // absent, id holds R.id.backBtn, because that check ran first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
