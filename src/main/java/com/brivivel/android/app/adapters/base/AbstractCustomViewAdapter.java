package com.brivivel.android.app.adapters.base;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter of custom item views, whose clicks go to one listener with the clicked item. */
public abstract class AbstractCustomViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }
}
