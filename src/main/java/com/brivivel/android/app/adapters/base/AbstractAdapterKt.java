package com.brivivel.android.app.adapters.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list's adapter over the items last swapped in. */
public abstract class AbstractAdapterKt<T, VH extends BaseViewHolderKt<T>> extends RecyclerView.Adapter<VH> {
    private List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /** Shows these items; with autoUpdate the list is redrawn at once. */
    public void swap(List<T> items, boolean autoUpdate) {
        this.items = new ArrayList<>(items);
        if (autoUpdate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
