package com.brivivel.android.app.adapters.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over items of one type whose holders know when they are shown. */
public abstract class AbstractAdapterKt<T, VH extends BaseViewHolderKt<?>> extends RecyclerView.Adapter<VH> {
    private List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    public void swap(List<T> items, boolean autoUpdate) {
        this.items = items;
        if (autoUpdate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        holder.onAppear();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        holder.onDisappear();
    }
}
