/*
 * Captures one item with its adapter so that a click on the row calls the adapter's item-click
 * listener with that item.
 */
package app.adapters.click;

import android.view.View;

import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;

public final class ItemClickListener implements View.OnClickListener {
    public final AbstractCustomViewAdapter adapter;
    public final Object item;

    @Override
    public final void onClick(View view) {
        // The listener field is read when the click happens, not when this object is created.
        adapter.mOnItemClickListener.onItemClick(item);
    }

    public ItemClickListener(AbstractCustomViewAdapter adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    }
}
