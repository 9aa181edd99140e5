/*
 * Lets a RecyclerView prepare items off-screen in both scroll directions by reporting one stored
 * pixel amount as its extra layout space.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out the given extra space (px) beyond the visible area.
 */
public class ExtraLayout extends LinearLayoutManager {
    /**
     * Zero until set, which adds nothing beyond the visible area.
     */
    private int extraLayoutSpace;

    public ExtraLayout(Context context) {
        super(context);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // Index 0 is the space before the visible area and index 1 the space after, so a value of
        // 300 gives 300 px each way.
        extraLayoutSpace[0] = this.extraLayoutSpace;
        extraLayoutSpace[1] = this.extraLayoutSpace;
    }
}
