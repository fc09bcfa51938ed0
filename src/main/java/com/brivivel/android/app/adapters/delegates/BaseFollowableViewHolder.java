package com.brivivel.android.app.adapters.delegates;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivel.android.app.R;

/** A guide row: title, subtitle and the item's favourite button. */
public class BaseFollowableViewHolder extends RecyclerView.ViewHolder {
    public static int classInitMarker;

    public final TextView titleTextView;
    public final TextView subtitleTextView;
    public final View favoriteButton;

    public BaseFollowableViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.guide_title);
        subtitleTextView = itemView.findViewById(R.id.guide_subtitle);
        favoriteButton = itemView.findViewById(R.id.favorite_button);
    }

    /** Shows the text, or hides the view when there is none. */
    static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
