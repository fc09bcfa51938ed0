/*
 * Leaves search: inside a guide activity it switches back to the start fragment, and in any other
 * activity it finishes that activity.
 */
package c.a.a.a.b.navigation.events;

import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;

import rx.functions.Action1;

public final class SearchExitAction implements Action1<Void> {
    public final SearchFragment fragment;

    public SearchExitAction(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    public final void call(Void ignored) {
        if (this.fragment.getBaseActivity() instanceof GuideActivity) {
            ((GuideActivity) this.fragment.getBaseActivity()).switchToStartFragment();
        } else {
            this.fragment.getBaseActivity().finish();
        }
    }
}
