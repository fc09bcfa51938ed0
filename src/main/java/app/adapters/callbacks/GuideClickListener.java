/*
 * Ties one list item to a click: tapping the view hands the item captured at construction to the
 * delegate's itemClickConsumer, so the receiver gets data, not the view.
 */
package app.adapters.callbacks;

import android.view.View;

import com.brivivel.android.app.adapters.delegates.BaseGuideDelegate;

public final class GuideClickListener implements View.OnClickListener {
    public final BaseGuideDelegate delegate;
    public final Object item;

    @Override
    public final void onClick(View view) {
        // The consumer is read from the delegate at click time, not when this listener is built.
        delegate.itemClickConsumer.accept(item);
    }

    public GuideClickListener(BaseGuideDelegate delegate, Object item) {
        this.delegate = delegate;
        this.item = item;
    }
}
