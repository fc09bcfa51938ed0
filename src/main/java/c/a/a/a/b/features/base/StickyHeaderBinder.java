/*
 * Refreshes the fragment's sticky header each time a recycler state arrives, using the recycler
 * view and section indexer captured at construction.
 */
package c.a.a.a.b.features.base;

import androidx.recyclerview.widget.RecyclerView;

import com.brivivel.android.app.fragments.base.AbstractFeatureFragment;
import com.brivivel.android.app.utils.StickyHeaderSectionIndexer;

import rx.functions.Action1;

public final class StickyHeaderBinder implements Action1<RecyclerView.State> {
    public final AbstractFeatureFragment fragment;
    public final RecyclerView recyclerView;
    public final StickyHeaderSectionIndexer indexer;

    public StickyHeaderBinder(AbstractFeatureFragment abstractFeatureFragment, RecyclerView recyclerView, StickyHeaderSectionIndexer stickyHeaderSectionIndexer) {
        this.fragment = abstractFeatureFragment;
        this.recyclerView = recyclerView;
        this.indexer = stickyHeaderSectionIndexer;
    }

    public final void call(RecyclerView.State state) {
        // The state value is ignored and only the captured view and indexer are passed on, so
        // mStickyHeaderLayout must be set before the first call.
        this.fragment.mStickyHeaderLayout.doTheStickyThing(this.recyclerView, this.indexer);
    }
}
