/*
 * Binds the views of the mobi_video_card_multiple layout to typed fields, so callers reach each
 * child without their own lookups. Both inflate overloads inflate the layout and end in bind,
 * which can also be called on a view that is already inflated. bind finds every required child by
 * ID, and the private constructor only stores what bind found. The nested thumbnail layout is
 * wrapped in its own SharedThumbnailImageViewBinding. A missing child stops binding with a
 * NullPointerException naming the first absent ID.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class MobiVideoCardMultipleBinding implements ViewBinding {
  /**
   * Same object as cardview, since bind uses the root itself for both; callers get it through
   * getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ConstraintLayout linearLayout0;

  @NonNull
  public final ImageView parentalControl;

  @NonNull
  public final RelativeLayout playStatus;

  @NonNull
  public final WebView testWebview;

  /**
   * Holds the binding of the included thumbnail layout rather than the view itself, so its
   * children are reached through this nested object.
   */
  @NonNull
  public final SharedThumbnailImageViewBinding thumbnailHolder;

  @NonNull
  public final TextView titleText;

  private MobiVideoCardMultipleBinding(@NonNull CardView rootView, @NonNull CardView cardview,
      @NonNull TextView duration, @NonNull ConstraintLayout linearLayout,
      @NonNull ConstraintLayout linearLayout0, @NonNull ImageView parentalControl,
      @NonNull RelativeLayout playStatus, @NonNull WebView testWebview,
      @NonNull SharedThumbnailImageViewBinding thumbnailHolder, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.duration = duration;
    this.linearLayout = linearLayout;
    this.linearLayout0 = linearLayout0;
    this.parentalControl = parentalControl;
    this.playStatus = playStatus;
    this.testWebview = testWebview;
    this.thumbnailHolder = thumbnailHolder;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MobiVideoCardMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobiVideoCardMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters generated from it; attach stays
    // false and is done by hand below, so the inflated root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.mobi_video_card_multiple, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it; the
      // one-argument overload always passes false and never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobiVideoCardMultipleBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    missingId: {
      // The root is the card, so no lookup is needed; a root that is not a CardView fails here
      // with a ClassCastException before any ID is checked.
      CardView cardview = (CardView) rootView;

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout0;
      ConstraintLayout linearLayout0 = rootView.findViewById(id);
      if (linearLayout0 == null) {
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

      id = R.id.thumbnailHolder;
      View thumbnailHolder = rootView.findViewById(id);
      if (thumbnailHolder == null) {
        break missingId;
      }
      SharedThumbnailImageViewBinding binding_thumbnailHolder = SharedThumbnailImageViewBinding.bind(thumbnailHolder);

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new MobiVideoCardMultipleBinding((CardView) rootView, cardview, duration, linearLayout,
          linearLayout0, parentalControl, playStatus, testWebview, binding_thumbnailHolder,
          titleText);
    }
    // id still holds the last ID tried, so the message names the first absent view in check order;
    // with both duration and title_text missing, only duration is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
