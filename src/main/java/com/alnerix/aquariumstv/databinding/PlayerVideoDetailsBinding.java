/*
 * Binds the player_video_details layout: a ConstraintLayout root holding a thumbnail ImageView,
 * title and description TextViews and a LinearLayout of statistics. inflate hands the root to
 * bind, which casts it and then checks four child IDs in order. bind returns a holder with every
 * field set, or throws naming the first absent view. dialogDetailsHolder and rootView refer to the
 * same root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class PlayerVideoDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView. It comes from the root cast, not from an ID lookup.
   */
  @NonNull
  public final ConstraintLayout dialogDetailsHolder;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView videoDesc;

  /**
   * Its contents are whatever child views the layout or callers place in this LinearLayout. bind
   * only requires that the container exists.
   */
  @NonNull
  public final LinearLayout videoStatisticsHolder;

  @NonNull
  public final TextView videoTitle;

  private PlayerVideoDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogDetailsHolder, @NonNull ImageView thumbnailImage,
      @NonNull TextView videoDesc, @NonNull LinearLayout videoStatisticsHolder,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.dialogDetailsHolder = dialogDetailsHolder;
    this.thumbnailImage = thumbnailImage;
    this.videoDesc = videoDesc;
    this.videoStatisticsHolder = videoStatisticsHolder;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerVideoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerVideoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the ConstraintLayout root, not the parent, which is
    // what bind expects to cast.
    View root = inflater.inflate(R.layout.player_video_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerVideoDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with
      // ClassCastException before the missing-ID path can run.
      ConstraintLayout dialogDetailsHolder = (ConstraintLayout) rootView;

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = rootView.findViewById(id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.videoDesc;
      TextView videoDesc = rootView.findViewById(id);
      if (videoDesc == null) {
        break missingId;
      }

      id = R.id.videoStatisticsHolder;
      LinearLayout videoStatisticsHolder = rootView.findViewById(id);
      if (videoStatisticsHolder == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = rootView.findViewById(id);
      if (videoTitle == null) {
        break missingId;
      }

      // All four lookups succeeded when this line is reached, so every field of the holder is
      // non-null.
      return new PlayerVideoDetailsBinding((ConstraintLayout) rootView, dialogDetailsHolder,
          thumbnailImage, videoDesc, videoStatisticsHolder, videoTitle);
    }
    // getResourceName returns package:type/entry, for example
    // com.alnerix.aquariumstv:id/videoTitle when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is reported. Once a break occurs, the later IDs in the sequence
    // are not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
