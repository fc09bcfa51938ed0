/*
 * Reports a failed logout to the user through the shared error helper, passing the fragment's
 * activity, the error, a localized cannot-logout message and a fixed log text.
 */
package c.a.a.a.b.features.base;

import com.brivivel.android.app.fragments.base.BaseLogoutFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conf22cwye.R;

import rx.functions.Action1;

public final class LogoutErrorAction implements Action1<Throwable> {
    public final BaseLogoutFragment fragment;

    public LogoutErrorAction(BaseLogoutFragment baseLogoutFragment) {
        this.fragment = baseLogoutFragment;
    }

    public final void call(Throwable throwable) {
        Utils.userError(this.fragment.getActivity(), throwable, this.fragment.getString(R.string.can_not_logout_now), "can not logout");
    }
}
