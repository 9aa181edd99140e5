package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Binding for R.layout.activity_new_home: a DrawerLayout root, also exposed as drawerLayout,
 * holding the included app bar and the navigation drawer with its footer.
 */
public final class ActivityNewHomeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The included app_bar_new_home, reached through its own binding.
   */
  @NonNull
  public final AppBarNewHomeBinding appBarNewHome;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView footerImg;

  @NonNull
  public final LinearLayout menuFooter;

  @NonNull
  public final NavigationView navView;

  private ActivityNewHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarNewHomeBinding appBarNewHome, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView footerImg, @NonNull LinearLayout menuFooter,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.appBarNewHome = appBarNewHome;
    this.drawerLayout = drawerLayout;
    this.footerImg = footerImg;
    this.menuFooter = menuFooter;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's root. Attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_new_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // The include's id replaces the included root's id, so the app bar is found under
      // appBarNewHome and wrapped in its own binding only once found.
      id = R.id.appBarNewHome;
      View appBarNewHome = rootView.findViewById(id);
      if (appBarNewHome == null) {
        break missingId;
      }
      AppBarNewHomeBinding binding_appBarNewHome = AppBarNewHomeBinding.bind(appBarNewHome);

      // The root serves as drawerLayout, so both fields hold the same object.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.footerImg;
      ImageView footerImg = rootView.findViewById(id);
      if (footerImg == null) {
        break missingId;
      }

      id = R.id.menuFooter;
      LinearLayout menuFooter = rootView.findViewById(id);
      if (menuFooter == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityNewHomeBinding((DrawerLayout) rootView, binding_appBarNewHome,
          drawerLayout, footerImg, menuFooter, navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
