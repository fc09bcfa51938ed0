/*
 * Hands the search view and the menu captured at construction to the fragment's setup routine,
 * letting it wire the search view into that menu.
 */
package c.a.a.a.b.features.base;

import android.view.Menu;

import androidx.core.util.Consumer;

import com.brivivel.android.app.fragments.base.AbstractSearchableFragment;
import com.brivivel.android.app.widget.search.SearchView;

public final class SearchMenuBinder implements Consumer<SearchView> {
    public final AbstractSearchableFragment fragment;
    public final Menu menu;

    public SearchMenuBinder(AbstractSearchableFragment abstractSearchableFragment, Menu menu) {
        this.fragment = abstractSearchableFragment;
        this.menu = menu;
    }

    public final void accept(SearchView searchView) {
        this.fragment.setupSearchView(this.menu, searchView);
    }
}
