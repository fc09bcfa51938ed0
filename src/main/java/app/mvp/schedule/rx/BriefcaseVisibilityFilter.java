/*
 * Rx predicate that keeps a schedule briefcase only when it is not marked hidden, returning the
 * negated flag as the filter result.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase;

import rx.functions.Func1;

public final class BriefcaseVisibilityFilter implements Func1
{
    public static final BriefcaseVisibilityFilter instance = new BriefcaseVisibilityFilter();

    @Override
    public final Object call (Object schedule) {
        return !((ScheduleBriefcase) schedule).isBriefcaseHidden();
    }



}
