package com.brivivel.android.app.adapters.delegates;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import app.adapters.callbacks.GuideClickListener;

/** The rows of one item type of a guide list; a click on a row goes to the click listener. */
public abstract class BaseGuideDelegate<T, VH extends RecyclerView.ViewHolder> extends AdapterDelegate<List<?>> {
    private final Class<T> itemClass;
    private Consumer<T> clickListener;
    public final Consumer<Object> itemClickConsumer;

    protected BaseGuideDelegate(Class<T> itemClass) {
        this.itemClass = itemClass;
        this.itemClickConsumer = item -> {
            if (clickListener != null) {
                clickListener.accept(itemClass.cast(item));
            }
        };
    }

    public Consumer<T> getClickListener() {
        return clickListener;
    }

    public void setClickListener(Consumer<T> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected boolean isForViewType(@NonNull List<?> items, int position) {
        return itemClass.isInstance(items.get(position));
    }

    @NonNull
    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(@NonNull List<?> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        T item = itemClass.cast(items.get(position));
        holder.itemView.setOnClickListener(new GuideClickListener(this, item));
        bindItem((VH) holder, item);
    }

    public void bindItem(VH holder, T item) {
    }
}
