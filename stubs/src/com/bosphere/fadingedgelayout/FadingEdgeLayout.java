/*
 * Stand-in for the FadingEdgeLayout library (com.bosphere.fadingedgelayout), which the registry
 * does not serve. Written from the app's calls only. It is a plain FrameLayout that draws no fade.
 */
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
    }
}
