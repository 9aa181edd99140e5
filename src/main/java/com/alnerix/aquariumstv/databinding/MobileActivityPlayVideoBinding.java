/*
 * Binds the views of the mobile_activity_play_video layout, rooted at a ConstraintLayout, to typed
 * public fields. The fields include an ExoPlayer PlayerView and PlayerControlView, four
 * Guidelines, a Toolbar, a RecyclerView, a constraint Layer helper, and scrolling and text views
 * with their holders. Either inflate overload ends in bind, which checks 23 required children by
 * ID in a fixed order and passes them with the cast root to the private constructor. No nested
 * bindings are built; every field is a direct view. The first absent ID ends binding with a
 * NullPointerException that names it.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

public final class MobileActivityPlayVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ExoPlayer control widget looked up under cast_control_view; the ID name differs from the field
   * name, so renaming the ID in the layout means changing the lookup in bind too.
   */
  @NonNull
  public final PlayerControlView castControlView;

  @NonNull
  public final Guideline castPlayViewGl;

  @NonNull
  public final RelativeLayout castPlayerHolder;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final ImageButton exitMoreDetails;

  /**
   * Looked up under mobile_player_view, another ID whose name differs from this field's.
   */
  @NonNull
  public final PlayerView mobilePlayerView;

  @NonNull
  public final ConstraintLayout moreDescription;

  @NonNull
  public final TextView moreDescriptionTxt;

  /**
   * Layer is a ConstraintLayout helper and a View subclass, so findViewById returns it like any
   * other child.
   */
  @NonNull
  public final androidx.constraintlayout.helper.widget.Layer playerDetails;

  @NonNull
  public final Guideline playerGuidelineEnd;

  @NonNull
  public final Guideline playerGuidelineStart;

  @NonNull
  public final TextView playerMsg;

  @NonNull
  public final Guideline playerMsgGuideline;

  /**
   * The AndroidX appcompat Toolbar, not android.widget.Toolbar; the layout must declare the
   * appcompat class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar playerToolbar;

  @NonNull
  public final FadingEdgeLayout playerToolbarHolder;

  @NonNull
  public final RecyclerView playerVideosRV;

  @NonNull
  public final ConstraintLayout playersHolder;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView videoDescription;

  @NonNull
  public final ScrollView videoStatScrollBar;

  @NonNull
  public final LinearLayout videoStatistics;

  @NonNull
  public final TextView videoTitle;

  private MobileActivityPlayVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerControlView castControlView, @NonNull Guideline castPlayViewGl,
      @NonNull RelativeLayout castPlayerHolder, @NonNull ImageView coverImage,
      @NonNull TextView descriptionTitle, @NonNull ImageButton exitMoreDetails,
      @NonNull PlayerView mobilePlayerView, @NonNull ConstraintLayout moreDescription,
      @NonNull TextView moreDescriptionTxt,
      @NonNull androidx.constraintlayout.helper.widget.Layer playerDetails,
      @NonNull Guideline playerGuidelineEnd, @NonNull Guideline playerGuidelineStart,
      @NonNull TextView playerMsg, @NonNull Guideline playerMsgGuideline,
      @NonNull Toolbar playerToolbar, @NonNull FadingEdgeLayout playerToolbarHolder,
      @NonNull RecyclerView playerVideosRV, @NonNull ConstraintLayout playersHolder,
      @NonNull TextView toolbarTitle, @NonNull TextView videoDescription,
      @NonNull ScrollView videoStatScrollBar, @NonNull LinearLayout videoStatistics,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.castControlView = castControlView;
    this.castPlayViewGl = castPlayViewGl;
    this.castPlayerHolder = castPlayerHolder;
    this.coverImage = coverImage;
    this.descriptionTitle = descriptionTitle;
    this.exitMoreDetails = exitMoreDetails;
    this.mobilePlayerView = mobilePlayerView;
    this.moreDescription = moreDescription;
    this.moreDescriptionTxt = moreDescriptionTxt;
    this.playerDetails = playerDetails;
    this.playerGuidelineEnd = playerGuidelineEnd;
    this.playerGuidelineStart = playerGuidelineStart;
    this.playerMsg = playerMsg;
    this.playerMsgGuideline = playerMsgGuideline;
    this.playerToolbar = playerToolbar;
    this.playerToolbarHolder = playerToolbarHolder;
    this.playerVideosRV = playerVideosRV;
    this.playersHolder = playersHolder;
    this.toolbarTitle = toolbarTitle;
    this.videoDescription = videoDescription;
    this.videoStatScrollBar = videoStatScrollBar;
    this.videoStatistics = videoStatistics;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so attachToParent has to be false here and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false for the inflater, so it returns the inflated root rather than the
    // parent; the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.mobile_activity_play_video, parent, false);
    if (attachToParent) {
      // The root joins the parent before bind, which still searches from the root; this branch
      // requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileActivityPlayVideoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // The order of lookups matters only for the error: if both coverImage and videoTitle are
    // absent, id is left at coverImage and that is the ID reported.
    missingId: {
      id = R.id.cast_control_view;
      // The lookup result is cast to PlayerControlView on assignment, so a different view class
      // under this ID throws ClassCastException instead of reaching the missing-view error.
      PlayerControlView castControlView = rootView.findViewById(id);
      if (castControlView == null) {
        break missingId;
      }

      id = R.id.castPlayViewGl;
      Guideline castPlayViewGl = rootView.findViewById(id);
      if (castPlayViewGl == null) {
        break missingId;
      }

      id = R.id.castPlayerHolder;
      RelativeLayout castPlayerHolder = rootView.findViewById(id);
      if (castPlayerHolder == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.descriptionTitle;
      TextView descriptionTitle = rootView.findViewById(id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.exitMoreDetails;
      ImageButton exitMoreDetails = rootView.findViewById(id);
      if (exitMoreDetails == null) {
        break missingId;
      }

      id = R.id.mobile_player_view;
      PlayerView mobilePlayerView = rootView.findViewById(id);
      if (mobilePlayerView == null) {
        break missingId;
      }

      id = R.id.moreDescription;
      ConstraintLayout moreDescription = rootView.findViewById(id);
      if (moreDescription == null) {
        break missingId;
      }

      id = R.id.moreDescriptionTxt;
      TextView moreDescriptionTxt = rootView.findViewById(id);
      if (moreDescriptionTxt == null) {
        break missingId;
      }

      id = R.id.playerDetails;
      androidx.constraintlayout.helper.widget.Layer playerDetails = rootView.findViewById(id);
      if (playerDetails == null) {
        break missingId;
      }

      id = R.id.playerGuidelineEnd;
      Guideline playerGuidelineEnd = rootView.findViewById(id);
      if (playerGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.playerGuidelineStart;
      Guideline playerGuidelineStart = rootView.findViewById(id);
      if (playerGuidelineStart == null) {
        break missingId;
      }

      id = R.id.playerMsg;
      TextView playerMsg = rootView.findViewById(id);
      if (playerMsg == null) {
        break missingId;
      }

      id = R.id.playerMsgGuideline;
      Guideline playerMsgGuideline = rootView.findViewById(id);
      if (playerMsgGuideline == null) {
        break missingId;
      }

      id = R.id.playerToolbar;
      Toolbar playerToolbar = rootView.findViewById(id);
      if (playerToolbar == null) {
        break missingId;
      }

      id = R.id.playerToolbarHolder;
      FadingEdgeLayout playerToolbarHolder = rootView.findViewById(id);
      if (playerToolbarHolder == null) {
        break missingId;
      }

      id = R.id.playerVideosRV;
      RecyclerView playerVideosRV = rootView.findViewById(id);
      if (playerVideosRV == null) {
        break missingId;
      }

      id = R.id.playersHolder;
      ConstraintLayout playersHolder = rootView.findViewById(id);
      if (playersHolder == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.videoDescription;
      TextView videoDescription = rootView.findViewById(id);
      if (videoDescription == null) {
        break missingId;
      }

      id = R.id.videoStatScrollBar;
      ScrollView videoStatScrollBar = rootView.findViewById(id);
      if (videoStatScrollBar == null) {
        break missingId;
      }

      id = R.id.videoStatistics;
      LinearLayout videoStatistics = rootView.findViewById(id);
      if (videoStatistics == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = rootView.findViewById(id);
      if (videoTitle == null) {
        break missingId;
      }

      // The root is cast last, after every child is found, so a root of another type clears all ID
      // checks and only then throws ClassCastException.
      return new MobileActivityPlayVideoBinding((ConstraintLayout) rootView, castControlView,
          castPlayViewGl, castPlayerHolder, coverImage, descriptionTitle, exitMoreDetails,
          mobilePlayerView, moreDescription, moreDescriptionTxt, playerDetails, playerGuidelineEnd,
          playerGuidelineStart, playerMsg, playerMsgGuideline, playerToolbar, playerToolbarHolder,
          playerVideosRV, playersHolder, toolbarTitle, videoDescription, videoStatScrollBar,
          videoStatistics, videoTitle);
    }
    // The failing ID is resolved to its full resource name for the message; a missing
    // toolbarTitle, for example, gives a message ending in :id/toolbarTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
