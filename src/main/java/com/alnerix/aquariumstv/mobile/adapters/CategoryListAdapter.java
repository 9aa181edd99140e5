/*
 * Shows playlist names as plain TextViews built in code, with no layout inflated. Each bind
 * colours the row at selectedCategory white and bold and the others grey and normal. A tap only
 * reports the position and playlist to the listener: the adapter never changes selectedCategory
 * itself, so the caller sets it and refreshes the rows, as MobiInitialHome.onCategoryClick does.
 */
package com.alnerix.aquariumstv.mobile.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerix.aquariumstv.shared.models.PlayList;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone home page's row of playlist names; the one at selectedCategory is highlighted.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    /**
     * A copy taken once in the constructor, so later changes to the caller's list are not seen; a
     * null list gives no rows.
     */
    private final List<PlayList> playLists = new ArrayList<>();
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnCategoryClickListener listener;
    /**
     * The position of the highlighted name; -1 highlights none.
     */
    public int selectedCategory = -1;

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, PlayList playList);
    }

    public CategoryListAdapter(List<PlayList> playLists, OnCategoryClickListener listener) {
        if (playLists != null) this.playLists.addAll(playLists);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        // dp turns density-independent sizes into pixels; at density 2.0 the padding is 28 px
        // across and 16 px down.
        int padH = dp(name, 14), padV = dp(name, 8);
        name.setPadding(padH, padV, padH, padV);
        // The one-argument setTextSize takes scaled pixels, so the size follows the user's font
        // scale.
        name.setTextSize(15);
        // RecyclerView needs its own LayoutParams on item views; wrap content lets each name take
        // only its own width in the horizontal row.
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        name.setClickable(true);
        // Focusable as well as clickable so the name can take focus from keys as well as touch.
        name.setFocusable(true);
        return new ViewHolder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            TextView name = (TextView) holder.itemView;
            boolean selected = position == selectedCategory;
            name.setText(GlobalFuncs.checkString(playLists.get(position).getName()));
            name.setTextColor(selected ? Color.WHITE : Color.parseColor("#FF9E9E9E"));
            name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // Set on every bind, replacing the listener left by the row's previous position.
            name.setOnClickListener(view -> {
                // The position is read at tap time, not captured at bind time, so a row that has
                // moved reports where it is now; NO_POSITION while the data is being changed is
                // ignored.
                int clicked = holder.getBindingAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION && listener != null)
                    listener.onCategoryClick(clicked, playLists.get(clicked));
            });
        } catch (Exception e) {
            // The anonymous class's enclosing method is onBindViewHolder, so the log names it; the
            // row keeps whatever was set before the failure.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    private static int dp(TextView view, int dp) {
        // The cast truncates: 8 dp at density 1.33 is 10.64, giving 10 px.
        return (int) (dp * view.getResources().getDisplayMetrics().density);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
