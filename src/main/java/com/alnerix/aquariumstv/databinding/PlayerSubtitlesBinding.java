/*
 * Binds the player_subtitles layout: a ConstraintLayout root holding a subtitle TextView, a
 * divider View and a LinearLayout list. Both inflate overloads end in bind, which checks the three
 * child IDs in order. It returns a holder, or throws naming the first absent view. The root
 * appears twice: as rootView through getRoot and as dialogDetailsHolder.
 */
package com.alnerix.aquariumstv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alnerix.aquariumstv.R;

public final class PlayerSubtitlesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same ConstraintLayout as rootView. bind casts the root instead of searching for this ID.
   */
  @NonNull
  public final ConstraintLayout dialogDetailsHolder;

  @NonNull
  public final TextView subtitle;

  /**
   * Typed as plain View, so any view class carrying the subtitleDivider ID satisfies the lookup.
   */
  @NonNull
  public final View subtitleDivider;

  /**
   * A plain LinearLayout with no adapter, so any entries it shows are its direct child views.
   */
  @NonNull
  public final LinearLayout subtitleList;

  private PlayerSubtitlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialogDetailsHolder, @NonNull TextView subtitle,
      @NonNull View subtitleDivider, @NonNull LinearLayout subtitleList) {
    this.rootView = rootView;
    this.dialogDetailsHolder = dialogDetailsHolder;
    this.subtitle = subtitle;
    this.subtitleDivider = subtitleDivider;
    this.subtitleList = subtitleList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerSubtitlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerSubtitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.player_subtitles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerSubtitlesBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // The cast comes before the lookups, so a root of the wrong type throws ClassCastException
      // before any ID is checked.
      ConstraintLayout dialogDetailsHolder = (ConstraintLayout) rootView;

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitleDivider;
      View subtitleDivider = rootView.findViewById(id);
      if (subtitleDivider == null) {
        break missingId;
      }

      id = R.id.subtitleList;
      LinearLayout subtitleList = rootView.findViewById(id);
      if (subtitleList == null) {
        break missingId;
      }

      // Reached only when subtitle, subtitleDivider and subtitleList were all found.
      return new PlayerSubtitlesBinding((ConstraintLayout) rootView, dialogDetailsHolder, subtitle,
          subtitleDivider, subtitleList);
    }
    // For example, if subtitle exists but subtitleDivider does not, id still holds subtitleDivider
    // and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
