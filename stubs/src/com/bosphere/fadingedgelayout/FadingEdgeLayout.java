/*
 * Stand-in for the FadingEdgeLayout library (com.bosphere.fadingedgelayout), which the registry
 * does not serve. Written from the app's calls only. It is a plain FrameLayout: it keeps which
 * edges fade and their sizes, readable by getters, but draws no fade.
 */
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {

    private boolean fadeTop;
    private boolean fadeLeft;
    private boolean fadeBottom;
    private boolean fadeRight;
    private int fadeSizeTop;
    private int fadeSizeLeft;
    private int fadeSizeBottom;
    private int fadeSizeRight;

    public FadingEdgeLayout(Context context) {
        super(context);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        fadeTop = top;
        fadeLeft = left;
        fadeBottom = bottom;
        fadeRight = right;
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        fadeSizeTop = top;
        fadeSizeLeft = left;
        fadeSizeBottom = bottom;
        fadeSizeRight = right;
    }

    /** Edges in the order top, left, bottom, right. */
    public boolean[] getFadeEdges() {
        return new boolean[] {fadeTop, fadeLeft, fadeBottom, fadeRight};
    }

    /** Sizes in pixels in the order top, left, bottom, right. */
    public int[] getFadeSizes() {
        return new int[] {fadeSizeTop, fadeSizeLeft, fadeSizeBottom, fadeSizeRight};
    }
}
