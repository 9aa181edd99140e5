/*
 * Binds the views of the mobile_activity_home_initial_frag_page layout, whose root is a
 * ConstraintLayout, to typed public fields. The fields cover two RecyclerViews, three Guidelines,
 * image views, buttons, text views and nested containers. Both inflate overloads end in bind,
 * which looks up 25 required children by ID, in a fixed order, under the root; the private
 * constructor just stores the results. The included page background is wrapped as a
 * SharedPageBgBinding instead of a raw view. Any absent ID aborts binding with a
 * NullPointerException, so a layout lacking one of these views can't be bound by this class.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;

public final class MobileActivityHomeInitialFragPageBinding implements ViewBinding {
  /**
   * The ConstraintLayout that bind received, returned by getRoot; it is not looked up by ID, while
   * rootConstraintLy and rootLayout are separate lookups.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categoryListRecyclerView;

  @NonNull
  public final Guideline defaultDetailedViewGl;

  @NonNull
  public final ImageView detailedBackground;

  @NonNull
  public final ImageButton detailedPlayBtn;

  @NonNull
  public final LinearLayout detailsHolder;

  @NonNull
  public final ImageView mobiHomeBg;

  @NonNull
  public final LinearLayout mobiHomePageVideoStatistics;

  @NonNull
  public final TextView mobileDVVideoTitle;

  @NonNull
  public final TextView mobileDVideoDescription;

  /**
   * A layout class from the fadingedgelayout library; the layout must declare that exact class
   * under this ID, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FadingEdgeLayout mobileDetailedBackgroundHolder;

  @NonNull
  public final ConstraintLayout mobileDetailedBackgroundLayout;

  /**
   * Binding of the included page background, built from the view found under pg_bg; the resource
   * ID name differs from the field name, so renaming either means updating bind.
   */
  @NonNull
  public final SharedPageBgBinding pgBg;

  @NonNull
  public final Guideline playBtnGlPortrait;

  @NonNull
  public final ConstraintLayout rootConstraintLy;

  /**
   * A NestedScrollView found by ID under the root, not the root itself, which is held in rootView.
   */
  @NonNull
  public final NestedScrollView rootLayout;

  @NonNull
  public final ConstraintLayout thumbnailHolder;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView videoDesc;

  @NonNull
  public final ConstraintLayout videoDetailsDialog;

  @NonNull
  public final ConstraintLayout videoDetailsDialogBg;

  @NonNull
  public final RecyclerView videoListRecyclerView;

  @NonNull
  public final ImageButton videoPlay;

  @NonNull
  public final Guideline videoRVGl;

  @NonNull
  public final LinearLayout videoStatisticsHolder;

  @NonNull
  public final TextView videoTitle;

  /**
   * Only bind calls this, after checking each argument for null, so no field is null once an
   * instance exists.
   */
  private MobileActivityHomeInitialFragPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoryListRecyclerView, @NonNull Guideline defaultDetailedViewGl,
      @NonNull ImageView detailedBackground, @NonNull ImageButton detailedPlayBtn,
      @NonNull LinearLayout detailsHolder, @NonNull ImageView mobiHomeBg,
      @NonNull LinearLayout mobiHomePageVideoStatistics, @NonNull TextView mobileDVVideoTitle,
      @NonNull TextView mobileDVideoDescription,
      @NonNull FadingEdgeLayout mobileDetailedBackgroundHolder,
      @NonNull ConstraintLayout mobileDetailedBackgroundLayout, @NonNull SharedPageBgBinding pgBg,
      @NonNull Guideline playBtnGlPortrait, @NonNull ConstraintLayout rootConstraintLy,
      @NonNull NestedScrollView rootLayout, @NonNull ConstraintLayout thumbnailHolder,
      @NonNull ImageView thumbnailImage, @NonNull TextView videoDesc,
      @NonNull ConstraintLayout videoDetailsDialog,
      @NonNull ConstraintLayout videoDetailsDialogBg,
      @NonNull RecyclerView videoListRecyclerView, @NonNull ImageButton videoPlay,
      @NonNull Guideline videoRVGl, @NonNull LinearLayout videoStatisticsHolder,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.categoryListRecyclerView = categoryListRecyclerView;
    this.defaultDetailedViewGl = defaultDetailedViewGl;
    this.detailedBackground = detailedBackground;
    this.detailedPlayBtn = detailedPlayBtn;
    this.detailsHolder = detailsHolder;
    this.mobiHomeBg = mobiHomeBg;
    this.mobiHomePageVideoStatistics = mobiHomePageVideoStatistics;
    this.mobileDVVideoTitle = mobileDVVideoTitle;
    this.mobileDVideoDescription = mobileDVideoDescription;
    this.mobileDetailedBackgroundHolder = mobileDetailedBackgroundHolder;
    this.mobileDetailedBackgroundLayout = mobileDetailedBackgroundLayout;
    this.pgBg = pgBg;
    this.playBtnGlPortrait = playBtnGlPortrait;
    this.rootConstraintLy = rootConstraintLy;
    this.rootLayout = rootLayout;
    this.thumbnailHolder = thumbnailHolder;
    this.thumbnailImage = thumbnailImage;
    this.videoDesc = videoDesc;
    this.videoDetailsDialog = videoDetailsDialog;
    this.videoDetailsDialogBg = videoDetailsDialogBg;
    this.videoListRecyclerView = videoListRecyclerView;
    this.videoPlay = videoPlay;
    this.videoRVGl = videoRVGl;
    this.videoStatisticsHolder = videoStatisticsHolder;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileActivityHomeInitialFragPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters declared on the XML root are not applied, and the root
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileActivityHomeInitialFragPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; it only decides the manual addView below, so
    // the returned binding always wraps the inflated root.
    View root = inflater.inflate(R.layout.mobile_activity_home_initial_frag_page, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, since addView needs a real parent;
      // the root is added before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileActivityHomeInitialFragPageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // Each step stores its ID in id before calling findViewById, so after a break id names the
    // view that was absent; assigning it after the lookup would report the previous ID instead.
    missingId: {
      id = R.id.categoryListRecyclerView;
      // findViewById searches the root and its descendants, and the declared type is checked on
      // assignment, so a view of another class under this ID throws ClassCastException instead of
      // breaking to the error.
      RecyclerView categoryListRecyclerView = rootView.findViewById(id);
      if (categoryListRecyclerView == null) {
        break missingId;
      }

      id = R.id.defaultDetailedViewGl;
      Guideline defaultDetailedViewGl = rootView.findViewById(id);
      if (defaultDetailedViewGl == null) {
        break missingId;
      }

      id = R.id.detailedBackground;
      ImageView detailedBackground = rootView.findViewById(id);
      if (detailedBackground == null) {
        break missingId;
      }

      id = R.id.detailedPlayBtn;
      ImageButton detailedPlayBtn = rootView.findViewById(id);
      if (detailedPlayBtn == null) {
        break missingId;
      }

      id = R.id.detailsHolder;
      LinearLayout detailsHolder = rootView.findViewById(id);
      if (detailsHolder == null) {
        break missingId;
      }

      id = R.id.mobiHomeBg;
      ImageView mobiHomeBg = rootView.findViewById(id);
      if (mobiHomeBg == null) {
        break missingId;
      }

      id = R.id.mobiHomePageVideoStatistics;
      LinearLayout mobiHomePageVideoStatistics = rootView.findViewById(id);
      if (mobiHomePageVideoStatistics == null) {
        break missingId;
      }

      id = R.id.mobileDVVideoTitle;
      TextView mobileDVVideoTitle = rootView.findViewById(id);
      if (mobileDVVideoTitle == null) {
        break missingId;
      }

      id = R.id.mobileDVideoDescription;
      TextView mobileDVideoDescription = rootView.findViewById(id);
      if (mobileDVideoDescription == null) {
        break missingId;
      }

      id = R.id.mobileDetailedBackgroundHolder;
      FadingEdgeLayout mobileDetailedBackgroundHolder = rootView.findViewById(id);
      if (mobileDetailedBackgroundHolder == null) {
        break missingId;
      }

      id = R.id.mobileDetailedBackgroundLayout;
      ConstraintLayout mobileDetailedBackgroundLayout = rootView.findViewById(id);
      if (mobileDetailedBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.pg_bg;
      // The include is fetched as a plain View first, because its typed form is the nested binding
      // built on the next line.
      View pgBg = rootView.findViewById(id);
      if (pgBg == null) {
        break missingId;
      }
      // This nested binding is built before the remaining lookups, so it is created even when a
      // later ID turns out missing and the whole bind then fails.
      SharedPageBgBinding binding_pgBg = SharedPageBgBinding.bind(pgBg);

      id = R.id.playBtnGlPortrait;
      Guideline playBtnGlPortrait = rootView.findViewById(id);
      if (playBtnGlPortrait == null) {
        break missingId;
      }

      id = R.id.rootConstraintLy;
      ConstraintLayout rootConstraintLy = rootView.findViewById(id);
      if (rootConstraintLy == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      NestedScrollView rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.thumbnailHolder;
      ConstraintLayout thumbnailHolder = rootView.findViewById(id);
      if (thumbnailHolder == null) {
        break missingId;
      }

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

      id = R.id.videoDetailsDialog;
      ConstraintLayout videoDetailsDialog = rootView.findViewById(id);
      if (videoDetailsDialog == null) {
        break missingId;
      }

      id = R.id.videoDetailsDialogBg;
      ConstraintLayout videoDetailsDialogBg = rootView.findViewById(id);
      if (videoDetailsDialogBg == null) {
        break missingId;
      }

      id = R.id.videoListRecyclerView;
      RecyclerView videoListRecyclerView = rootView.findViewById(id);
      if (videoListRecyclerView == null) {
        break missingId;
      }

      id = R.id.videoPlay;
      ImageButton videoPlay = rootView.findViewById(id);
      if (videoPlay == null) {
        break missingId;
      }

      id = R.id.videoRVGl;
      Guideline videoRVGl = rootView.findViewById(id);
      if (videoRVGl == null) {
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

      // The root is cast only here, after all 25 lookups succeed, so a root that is not a
      // ConstraintLayout passes every ID check and then fails with ClassCastException.
      return new MobileActivityHomeInitialFragPageBinding((ConstraintLayout) rootView,
          categoryListRecyclerView, defaultDetailedViewGl, detailedBackground, detailedPlayBtn,
          detailsHolder, mobiHomeBg, mobiHomePageVideoStatistics, mobileDVVideoTitle,
          mobileDVideoDescription, mobileDetailedBackgroundHolder, mobileDetailedBackgroundLayout,
          binding_pgBg, playBtnGlPortrait, rootConstraintLy, rootLayout, thumbnailHolder,
          thumbnailImage, videoDesc, videoDetailsDialog, videoDetailsDialogBg, videoListRecyclerView,
          videoPlay, videoRVGl, videoStatisticsHolder, videoTitle);
    }
    // getResourceName turns the first ID not found, in check order, into a name of the form
    // package:id/entry; with videoPlay absent and everything before it present, the message ends
    // in :id/videoPlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
