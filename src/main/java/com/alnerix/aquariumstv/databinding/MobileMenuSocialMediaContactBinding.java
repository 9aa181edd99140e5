/*
 * Binds one row from mobile_menu_social_media_contact: a LinearLayout root with a logo ImageView
 * and a name TextView. When called with a parent and false, inflate gives the row LayoutParams
 * from that parent without attaching it. bind then checks both children in order and returns the
 * holder, or throws naming the first absent one.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class MobileMenuSocialMediaContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null after construction, because bind reaches the constructor only when both lookups
   * succeed.
   */
  @NonNull
  public final ImageView socialMediaLogo;

  @NonNull
  public final TextView socialMediaName;

  private MobileMenuSocialMediaContactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView socialMediaLogo, @NonNull TextView socialMediaName) {
    this.rootView = rootView;
    this.socialMediaLogo = socialMediaLogo;
    this.socialMediaName = socialMediaName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileMenuSocialMediaContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileMenuSocialMediaContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, shapes the row's LayoutParams. It receives the row as a child only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.mobile_menu_social_media_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileMenuSocialMediaContactBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // This check runs before socialMediaName, so if both views are absent the error names
      // socialMediaLogo.
      id = R.id.socialMediaLogo;
      ImageView socialMediaLogo = rootView.findViewById(id);
      if (socialMediaLogo == null) {
        break missingId;
      }

      id = R.id.socialMediaName;
      TextView socialMediaName = rootView.findViewById(id);
      if (socialMediaName == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this throws ClassCastException instead of the
      // missing-view error.
      return new MobileMenuSocialMediaContactBinding((LinearLayout) rootView, socialMediaLogo,
          socialMediaName);
    }
    // Here id is whichever of the two IDs was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
