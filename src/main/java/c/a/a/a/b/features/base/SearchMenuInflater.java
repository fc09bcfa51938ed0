/*
 * Inflates the search menu resource into the captured menu; the search view passed in is not used,
 * so only the captured inflater and menu matter.
 */
package c.a.a.a.b.features.base;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.core.util.Consumer;

import com.brivivel.android.app.widget.search.SearchView;
import com.brivivel.conf22cwye.R;

public final class SearchMenuInflater implements Consumer<SearchView> {
    public final MenuInflater inflater;
    public final Menu menu;

    public SearchMenuInflater(MenuInflater menuInflater, Menu menu) {
        this.inflater = menuInflater;
        this.menu = menu;
    }

    public final void accept(SearchView searchView) {
        this.inflater.inflate(R.menu.menu_search_new, this.menu);
    }
}
