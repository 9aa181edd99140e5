/*
 * Holds the mobile_content_home layout: a ConstraintLayout root whose one required child is a
 * FrameLayout, exposed as mobileContentFrame. inflate builds the view tree and hands it to bind,
 * which returns the holder or throws when the frame is absent.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class MobileContentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the mobile_content_frame ID. Once a binding exists, this field is non-null.
   */
  @NonNull
  public final FrameLayout mobileContentFrame;

  private MobileContentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mobileContentFrame) {
    this.rootView = rootView;
    this.mobileContentFrame = mobileContentFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileContentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileContentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mobile_content_home, parent, false);
    if (attachToParent) {
      // The layout is inflated with attach false and then added by hand. Inflating with attach
      // true would return the parent instead, and bind would then cast and search the wrong view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileContentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.mobile_content_frame;
      FrameLayout mobileContentFrame = rootView.findViewById(id);
      if (mobileContentFrame == null) {
        break missingId;
      }

      // Only one lookup comes before this line, so the block either returns here or exits with id
      // holding mobile_content_frame.
      return new MobileContentHomeBinding((ConstraintLayout) rootView, mobileContentFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
