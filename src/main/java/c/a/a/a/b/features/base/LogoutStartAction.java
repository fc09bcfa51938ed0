/*
 * Begins the logout flow: it logs the sign-out, then starts the logout activity from the fragment
 * with the fragment's app id attached as arguments.
 */
package c.a.a.a.b.features.base;

import android.content.Intent;

import com.brivivel.android.app.activities.LogoutActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.analytics.Logbook;
import com.brivivel.android.app.fragments.base.BaseLogoutFragment;

import rx.functions.Action1;

public final class LogoutStartAction implements Action1<Void> {
    public final BaseLogoutFragment fragment;

    public LogoutStartAction(BaseLogoutFragment baseLogoutFragment) {
        this.fragment = baseLogoutFragment;
    }

    public final void call(Void ignored) {
        Logbook.logSignOut();
        Intent intent = new Intent(this.fragment.getActivity(), LogoutActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a logout activity already in the task and drops the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseAppActivity.putArgs(intent, this.fragment.appId, null);
        this.fragment.startActivity(intent);
    }
}
