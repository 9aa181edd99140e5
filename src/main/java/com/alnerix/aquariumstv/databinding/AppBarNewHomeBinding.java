package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

/**
 * Binding for R.layout.app_bar_new_home: the phone home's toolbar above the included content
 * layout, on a ConstraintLayout root.
 */
public final class AppBarNewHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appToolbarLogo;

  @NonNull
  public final ImageView bgShadow;

  /**
   * The included mobile_content_home, reached through its own binding.
   */
  @NonNull
  public final MobileContentHomeBinding contentHome;

  @NonNull
  public final Toolbar homeToolBar;

  private AppBarNewHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appToolbarLogo, @NonNull ImageView bgShadow,
      @NonNull MobileContentHomeBinding contentHome, @NonNull Toolbar homeToolBar) {
    this.rootView = rootView;
    this.appToolbarLogo = appToolbarLogo;
    this.bgShadow = bgShadow;
    this.contentHome = contentHome;
    this.homeToolBar = homeToolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarNewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarNewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's root. Attaching with a null parent throws.
    View root = inflater.inflate(R.layout.app_bar_new_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarNewHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.appToolbarLogo;
      ImageView appToolbarLogo = rootView.findViewById(id);
      if (appToolbarLogo == null) {
        break missingId;
      }

      id = R.id.bgShadow;
      ImageView bgShadow = rootView.findViewById(id);
      if (bgShadow == null) {
        break missingId;
      }

      // The include's id replaces the included root's id, so the content is found under
      // contentHome and wrapped in its own binding only once found.
      id = R.id.contentHome;
      View contentHome = rootView.findViewById(id);
      if (contentHome == null) {
        break missingId;
      }
      MobileContentHomeBinding binding_contentHome = MobileContentHomeBinding.bind(contentHome);

      id = R.id.homeToolBar;
      Toolbar homeToolBar = rootView.findViewById(id);
      if (homeToolBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new AppBarNewHomeBinding((ConstraintLayout) rootView, appToolbarLogo, bgShadow,
          binding_contentHome, homeToolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
