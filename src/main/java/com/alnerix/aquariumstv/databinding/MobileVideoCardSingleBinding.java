/*
 * Binds one video card from mobile_video_card_single. Its CardView root holds text views for
 * duration, title and description, an ImageView, several layout containers, a WebView and a
 * Guideline. inflate feeds bind, which casts the root and then resolves twelve child IDs in
 * declaration order. bind returns a holder with all fourteen fields set, or throws for the first
 * child not found. The card is reachable both through getRoot and as cardview.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class MobileVideoCardSingleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same CardView as rootView. It is taken from the root cast in bind, not from a lookup.
   */
  @NonNull
  public final CardView cardview;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ConstraintLayout linearLayout0;

  @NonNull
  public final ConstraintLayout linearLayout3;

  @NonNull
  public final ImageView parentalControl;

  @NonNull
  public final RelativeLayout playStatus;

  /**
   * A WebView inside the card tree. bind treats it as required, like every other child here.
   */
  @NonNull
  public final WebView testWebview;

  /**
   * Guideline is a View subclass, so the typed findViewById returns it like any other child, and
   * its absence also makes bind throw.
   */
  @NonNull
  public final Guideline thumbnailGl;

  @NonNull
  public final RelativeLayout thumbnailHolderSingle;

  @NonNull
  public final RelativeLayout timeAndAgeHolder;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView videoDescription;

  @NonNull
  public final LinearLayout videoDetailsHolder;

  private MobileVideoCardSingleBinding(@NonNull CardView rootView, @NonNull CardView cardview,
      @NonNull TextView duration, @NonNull ConstraintLayout linearLayout0,
      @NonNull ConstraintLayout linearLayout3, @NonNull ImageView parentalControl,
      @NonNull RelativeLayout playStatus, @NonNull WebView testWebview,
      @NonNull Guideline thumbnailGl, @NonNull RelativeLayout thumbnailHolderSingle,
      @NonNull RelativeLayout timeAndAgeHolder, @NonNull TextView titleText,
      @NonNull TextView videoDescription, @NonNull LinearLayout videoDetailsHolder) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.duration = duration;
    this.linearLayout0 = linearLayout0;
    this.linearLayout3 = linearLayout3;
    this.parentalControl = parentalControl;
    this.playStatus = playStatus;
    this.testWebview = testWebview;
    this.thumbnailGl = thumbnailGl;
    this.thumbnailHolderSingle = thumbnailHolderSingle;
    this.timeAndAgeHolder = timeAndAgeHolder;
    this.titleText = titleText;
    this.videoDescription = videoDescription;
    this.videoDetailsHolder = videoDetailsHolder;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileVideoCardSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileVideoCardSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the CardView, so the first cast in bind applies to
    // the card and not to a parent.
    View root = inflater.inflate(R.layout.mobile_video_card_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileVideoCardSingleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // The cast runs first, before any lookup. A root that is not a CardView therefore fails with
      // ClassCastException before any missing-ID check.
      CardView cardview = (CardView) rootView;

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.linearLayout0;
      ConstraintLayout linearLayout0 = rootView.findViewById(id);
      if (linearLayout0 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      ConstraintLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.parentalControl;
      ImageView parentalControl = rootView.findViewById(id);
      if (parentalControl == null) {
        break missingId;
      }

      id = R.id.playStatus;
      RelativeLayout playStatus = rootView.findViewById(id);
      if (playStatus == null) {
        break missingId;
      }

      id = R.id.testWebview;
      WebView testWebview = rootView.findViewById(id);
      if (testWebview == null) {
        break missingId;
      }

      id = R.id.thumbnailGl;
      Guideline thumbnailGl = rootView.findViewById(id);
      if (thumbnailGl == null) {
        break missingId;
      }

      id = R.id.thumbnailHolderSingle;
      RelativeLayout thumbnailHolderSingle = rootView.findViewById(id);
      if (thumbnailHolderSingle == null) {
        break missingId;
      }

      id = R.id.timeAndAgeHolder;
      RelativeLayout timeAndAgeHolder = rootView.findViewById(id);
      if (timeAndAgeHolder == null) {
        break missingId;
      }

      // The layout ID is title_text while the field is titleText. A missing view here is reported
      // under the layout name title_text.
      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.videoDescription;
      TextView videoDescription = rootView.findViewById(id);
      if (videoDescription == null) {
        break missingId;
      }

      id = R.id.videoDetailsHolder;
      LinearLayout videoDetailsHolder = rootView.findViewById(id);
      if (videoDetailsHolder == null) {
        break missingId;
      }

      // rootView and cardview receive the same object, once through this cast and once through the
      // earlier one.
      return new MobileVideoCardSingleBinding((CardView) rootView, cardview, duration, linearLayout0,
          linearLayout3, parentalControl, playStatus, testWebview, thumbnailGl,
          thumbnailHolderSingle, timeAndAgeHolder, titleText, videoDescription, videoDetailsHolder);
    }
    // Only the first failing ID is reported. For example, if both playStatus and videoDescription
    // are absent, the message names playStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
