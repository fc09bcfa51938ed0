/*
 * Clears the search view's query each time its signal fires; the emitted value carries nothing and
 * is ignored.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.widget.search.SearchView;

import rx.functions.Action1;

public final class SearchClearConsumer implements Action1<Void> {
    public final SearchView searchView;

    public SearchClearConsumer(SearchView searchView) {
        this.searchView = searchView;
    }

    public final void call(Void ignored) {
        this.searchView.clearSearch();
    }
}
