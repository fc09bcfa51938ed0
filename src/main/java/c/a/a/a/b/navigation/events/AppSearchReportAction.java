/*
 * Writes each search query to the debug log and then reports it through the fragment's keen
 * helper.
 */
package c.a.a.a.b.navigation.events;

import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;

import rx.functions.Action1;
import timber.log.Timber;

public final class AppSearchReportAction implements Action1<String> {
    public final SearchFragment fragment;

    public AppSearchReportAction(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    public final void call(String query) {
        Timber.d("app search report for \"%s\"", new Object[]{query});
        this.fragment.keenHelper.reportAppSearch(query);
    }
}
