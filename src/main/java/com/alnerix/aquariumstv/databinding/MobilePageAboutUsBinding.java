/*
 * Binds the mobile_page_about_us layout, whose root is a NestedScrollView. The root contains a
 * background image, a title, a description, a contact RecyclerView and a footer TextView. inflate
 * passes into bind, which walks five required IDs in a fixed order. bind either builds the holder
 * with every field set or throws naming the first absent view. The scroll root is available both
 * through getRoot and as aboutUsImageHolder.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class MobilePageAboutUsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView aboutUsBG;

  @NonNull
  public final TextView aboutUsDescription;

  /**
   * Same NestedScrollView as rootView. It comes from casting the root, not from an ID lookup.
   */
  @NonNull
  public final NestedScrollView aboutUsImageHolder;

  @NonNull
  public final TextView aboutUsPageTitle;

  @NonNull
  public final RecyclerView contactRV;

  @NonNull
  public final TextView mobiPageFooterTxt;

  private MobilePageAboutUsBinding(@NonNull NestedScrollView rootView, @NonNull ImageView aboutUsBG,
      @NonNull TextView aboutUsDescription, @NonNull NestedScrollView aboutUsImageHolder,
      @NonNull TextView aboutUsPageTitle, @NonNull RecyclerView contactRV,
      @NonNull TextView mobiPageFooterTxt) {
    this.rootView = rootView;
    this.aboutUsBG = aboutUsBG;
    this.aboutUsDescription = aboutUsDescription;
    this.aboutUsImageHolder = aboutUsImageHolder;
    this.aboutUsPageTitle = aboutUsPageTitle;
    this.contactRV = contactRV;
    this.mobiPageFooterTxt = mobiPageFooterTxt;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MobilePageAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobilePageAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the NestedScrollView itself, which is the type bind
    // casts to.
    View root = inflater.inflate(R.layout.mobile_page_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobilePageAboutUsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // Checks run in this order: aboutUsBG, aboutUsDescription, aboutUsPageTitle, contactRV,
    // mobiPageFooterTxt. The first null among them decides the reported name.
    missingId: {
      id = R.id.aboutUsBG;
      ImageView aboutUsBG = rootView.findViewById(id);
      if (aboutUsBG == null) {
        break missingId;
      }

      id = R.id.aboutUsDescription;
      TextView aboutUsDescription = rootView.findViewById(id);
      if (aboutUsDescription == null) {
        break missingId;
      }

      // This cast has no ID check and can fail only with ClassCastException. It runs after
      // aboutUsBG and aboutUsDescription are found but before the other three are checked.
      NestedScrollView aboutUsImageHolder = (NestedScrollView) rootView;

      id = R.id.aboutUsPageTitle;
      TextView aboutUsPageTitle = rootView.findViewById(id);
      if (aboutUsPageTitle == null) {
        break missingId;
      }

      id = R.id.contactRV;
      RecyclerView contactRV = rootView.findViewById(id);
      if (contactRV == null) {
        break missingId;
      }

      id = R.id.mobiPageFooterTxt;
      TextView mobiPageFooterTxt = rootView.findViewById(id);
      if (mobiPageFooterTxt == null) {
        break missingId;
      }

      // Every argument here is non-null, because each lookup above would have broken out
      // otherwise.
      return new MobilePageAboutUsBinding((NestedScrollView) rootView, aboutUsBG,
          aboutUsDescription, aboutUsImageHolder, aboutUsPageTitle, contactRV, mobiPageFooterTxt);
    }
    // The name comes from the ID held at the break. For example, if only contactRV is absent, the
    // message names contactRV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
