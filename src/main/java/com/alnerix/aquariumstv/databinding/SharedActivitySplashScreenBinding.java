/*
 * Binds the shared_activity_splash_screen layout: a RelativeLayout root with a version TextView,
 * an ImageView and a ProgressBar. Both inflate overloads end in bind, which checks three child IDs
 * in order. It returns the holder with all fields set, or throws naming the first absent one. The
 * root is exposed through getRoot and again as rootLayout.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class SharedActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appVersion;

  /**
   * Same RelativeLayout as rootView. bind takes it from the root cast instead of from a lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final ProgressBar splashScreenLoader;

  private SharedActivitySplashScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appVersion, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView splashImage, @NonNull ProgressBar splashScreenLoader) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.rootLayout = rootLayout;
    this.splashImage = splashImage;
    this.splashScreenLoader = splashScreenLoader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides LayoutParams. addView below attaches the root when
    // requested, and requires a non-null parent.
    View root = inflater.inflate(R.layout.shared_activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedActivitySplashScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Checks run in this order: appVersion, splashImage, splashScreenLoader. The first one not
    // found ends the block with its ID left in id.
    missingId: {
      id = R.id.appVersion;
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      // This cast sits between the appVersion and splashImage lookups. A non-RelativeLayout root
      // therefore throws ClassCastException only after appVersion was found.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.splashImage;
      ImageView splashImage = rootView.findViewById(id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splashScreenLoader;
      ProgressBar splashScreenLoader = rootView.findViewById(id);
      if (splashScreenLoader == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. Both RelativeLayout arguments are the same
      // root object.
      return new SharedActivitySplashScreenBinding((RelativeLayout) rootView, appVersion,
          rootLayout, splashImage, splashScreenLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without the splashScreenLoader view yields a message ending in that
    // ID's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
