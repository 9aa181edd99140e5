package com.alnerix.aquariumstv.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alnerix.aquariumstv.mobile.activities.MobiPlayVideo;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;

/**
 * Gestures on one side of the phone player: a vertical fling calls onSwipeTop or onSwipeBottom
 * (empty here, for the activity to override), a double tap fast-forwards (forward) or rewinds,
 * and a confirmed single tap hides the controller. The context must be the MobiPlayVideo.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private final Context context;
    private final boolean forward;

    public OnSwipeTouchListener(Context context, boolean forward) {
        this.context = context;
        this.forward = forward;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            // Claiming the down event is what lets the detector see the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
            try {
                ((MobiPlayVideo) context).toggleControllerVisibility();
            } catch (Exception ex) {
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), ex);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            try {
                ((MobiPlayVideo) context).fastForwardRewind(forward);
            } catch (Exception ex) {
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), ex);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (e1 == null) return false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only a mostly vertical fling, long and fast enough, counts as a swipe.
                if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > SWIPE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
                }
            } catch (Exception ex) {
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), ex);
            }
            return false;
        }
    }
}
